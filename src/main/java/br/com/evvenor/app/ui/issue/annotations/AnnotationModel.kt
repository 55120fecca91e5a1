/*
 * One annotation: kind, page-relative rectangle, target URL, label and link type.
 */
package br.com.evvenor.app.ui.issue.annotations

import android.graphics.RectF

data class AnnotationModel(
    val type: AnnotationType,
    val rect: RectF,
    val url: String,
    val label: String,
    val linkType: String?
)
