/*
 * Converts issue-page link records into LINK annotations with page-relative rectangles.
 */
package br.com.evvenor.app.ui.issue.annotations

import android.graphics.RectF
import br.com.evvenor.app.data.PageEntity

object AnnotationParser {

    /**
     * Offsets are in fractions of the page. Example: on a 1000x2000 page, x 100, y 500, width 200,
     * height 100 gives left 0.1, top 0.25, right 0.3, bottom 0.3.
     */
    fun parseIssuePage(
        pageWidth: Int,
        pageHeight: Int,
        link: PageEntity.IssuePageLink,
        offsetX: Float = 0F,
        offsetY: Float = 0F
    ): AnnotationModel {
        return AnnotationModel(
            AnnotationType.LINK,
            RectF(
                link.x / pageWidth.toFloat() + offsetX,
                link.y / pageHeight.toFloat() + offsetY,
                (link.x / pageWidth.toFloat()) + (link.width / pageWidth.toFloat()) + offsetX,
                (link.y / pageHeight.toFloat()) + (link.height / pageHeight.toFloat()) + offsetY
            ),
            link.href,
            link.label,
            link.linkType
        )
    }

}
