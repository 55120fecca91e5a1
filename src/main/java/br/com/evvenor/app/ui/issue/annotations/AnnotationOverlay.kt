/*
 * Lays clickable regions for a page's annotations over the drawn page and reports which annotation
 * lies under a point. render rebuilds the child views and the position map from normalized
 * rectangles, the drawn page bounds and a translation. getAnnotationAt then searches that map.
 */
package br.com.evvenor.app.ui.issue.annotations

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.widget.FrameLayout
import br.com.evvenor.app.ui.issue.page.AdvertisingLinkPage

class AnnotationOverlay(
    context: Context,
    val annotations: ArrayList<AnnotationModel>,
    val pageWidth: Int,
    val pageHeight: Int,
    val annotationClickListener: (PointF, AnnotationModel) -> Unit
) : FrameLayout(
    context,
) {

    /**
     * Keyed by data-class equality, so identical annotations share one entry.
     */
    val annotationPositions = HashMap<AnnotationModel, Rect>()

    fun render(rect: Rect, translate: PointF) {
        removeAllViews()
        annotationPositions.clear()

        // One factor scales both axes. Example: pageWidth 1000 drawn 500 wide gives 0.5, so a left
        // of 0.2 lands at 0.2*1000*0.5 = 100, plus translate.x.
        val scaleFactorX = rect.width().toFloat() / pageWidth

        annotations.forEach { model ->

            val adjustRect = Rect(
                (model.rect.left * pageWidth * scaleFactorX + translate.x).toInt(),
                (model.rect.top * pageHeight * scaleFactorX + translate.y).toInt(),
                (model.rect.right * pageWidth * scaleFactorX + translate.x).toInt(),
                (model.rect.bottom * pageHeight * scaleFactorX + translate.y).toInt()
            )

            // Matched case-insensitively. Only "ads" links get an AdvertisingLinkPage, which
            // receives the click listener.
            if (model.linkType?.lowercase() == "ads") {
                val advertisingLinkPage = AdvertisingLinkPage(context)
                advertisingLinkPage.bind(adjustRect, model, annotationClickListener)
                addView(advertisingLinkPage)
            } else {
                val tile = AnnotationTile(
                    context,
                    adjustRect,
                    model
                )
                addView(tile)
            }

            annotationPositions[model] = adjustRect

        }
    }

    fun getAnnotationAt(point: PointF) : AnnotationModel? {
        // HashMap order is unspecified, so where rectangles overlap, any match may be returned.
        annotationPositions.keys.forEach { model ->

            val rect = annotationPositions[model]!!

            if (rect.contains(point.x.toInt(), point.y.toInt())) {
               return model
            }
        }
        return null
    }

    /**
     * Only views are removed; annotationPositions keeps the last render's rectangles.
     */
    fun clear() {
        removeAllViews()
    }

}
