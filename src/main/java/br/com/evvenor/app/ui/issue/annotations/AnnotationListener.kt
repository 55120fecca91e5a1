/*
 * Callback for a share, view or gift action chosen on an annotation.
 */
package br.com.evvenor.app.ui.issue.annotations

interface AnnotationListener {

    /**
     * url may be null.
     */
    fun onAnnotationAction( action: Action, annotation: AnnotationModel, url: String? )

    enum class Action {
        SHARE,
        VIEW,
        GIFT
    }

}
