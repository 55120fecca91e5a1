/*
 * Lists the annotation kinds, and LINK is the only one.
 */
package br.com.evvenor.app.ui.issue.annotations

enum class AnnotationType {
    LINK
}
