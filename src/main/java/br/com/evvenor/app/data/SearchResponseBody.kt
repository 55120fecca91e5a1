/*
 * Holds one page of issue search results with element, page and result totals.
 */
package br.com.evvenor.app.data

data class SearchResponseBody(
        val content: List<PageEntity.Issue>,
        val totalElements: Int,
        val totalPages: Int,
        val totalResult: Int)
