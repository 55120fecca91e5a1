/*
 * Wrapper whose content field carries the issue list from getIssues and from the archive date
 * search.
 */
package br.com.evvenor.app.data

data class IssuesResponseBody(
    val content: List<PageEntity.Issue>
)
