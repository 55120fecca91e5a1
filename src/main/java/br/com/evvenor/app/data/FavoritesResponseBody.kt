/*
 * Reply from getFavorites, holding the favorite issue pages together with a list of issues.
 */
package br.com.evvenor.app.data

data class FavoritesResponseBody(
    val favorites: List<PageEntity.IssuePage>,
    val issues: List<PageEntity.Issue>
)
