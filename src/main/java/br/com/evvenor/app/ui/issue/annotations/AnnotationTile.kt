/*
 * Builds one fading highlight over an annotation's area. It inflates the ad tile layout or the
 * regular tile layout depending on link type, sizes itself to the given rectangle and places
 * itself at the rectangle's top-left corner.
 */
package br.com.evvenor.app.ui.issue.annotations

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.widget.FrameLayout

import br.com.evvenor.app.R

@SuppressLint("ViewConstructor")
internal class AnnotationTile(context: Context, rect: Rect, annotation: AnnotationModel) : FrameLayout(context) {

    init {
        val linkType = annotation.linkType?.lowercase()
        // The comparison is made after lowercasing, so any case of "ads" picks the ad layout, and
        // a null link type picks the regular one.
        if (linkType == "ads") {
            LayoutInflater.from(context).inflate(R.layout.layout_annotation_overlay_tile_ad, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_annotation_overlay_tile, this)
        }
        val layoutParams = LayoutParams(rect.width(), rect.height())
        this.layoutParams = layoutParams
        x = rect.left.toFloat()
        y = rect.top.toFloat()

        val tile = findViewById<View>(R.id.tile)
        val fadeInAnimation = AlphaAnimation(0f, 1f)
        fadeInAnimation.interpolator = AccelerateDecelerateInterpolator()
        fadeInAnimation.duration = 600
        val fadeOutAnimation = AlphaAnimation(1f, 0f)
        fadeOutAnimation.interpolator = AccelerateDecelerateInterpolator()
        fadeOutAnimation.startOffset = 500
        fadeOutAnimation.duration = 1000
        // With false, each child animation keeps its own interpolator. The fade-in runs from 0 to
        // 600 ms and the fade-out from 500 to 1500 ms, so the two overlap for 100 ms. fillAfter
        // keeps the final alpha of 0, which leaves the tile hidden.
        val animation = AnimationSet(false)
        animation.addAnimation(fadeInAnimation)
        animation.addAnimation(fadeOutAnimation)
        animation.fillAfter = true

        tile.animation = animation
    }
}
