package br.com.evvenor.app.ui.issue.annotations

interface AnnotationListener {

    /**
     * annotation and url may each be null.
     */
    fun onAnnotationAction( action: Action, annotation: AnnotationModel?, url: String? )

    enum class Action {
        SHARE,
        VIEW,
        GIFT
    }

}
