/*
 * Shows a bottom sheet for sharing a gifted article by email or WhatsApp. setAnnotation builds the
 * share text from a heading plus the gift URL, or the annotation URL when no gift URL is given.
 * Each button appends its own tracking query, logs an analytics event and starts a share intent.
 * The sheet's behavior is looked up after the first layout and starts hidden.
 */
package br.com.evvenor.app.ui.issue

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import br.com.evvenor.app.databinding.LayoutIssueGiftBottomsheetBinding
import br.com.evvenor.app.ui.issue.annotations.AnnotationModel
import br.com.evvenor.app.util.AnalyticsHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior

class GiftBottomSheet(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Null until the first global layout, so expand and hide do nothing before then.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<GiftBottomSheet>? = null

    private lateinit var annotation: AnnotationModel
    private var giftUrl: String? = null

    private var shareContent: String = ""

    private val heading = "Você acabou de ter o acesso liberado, por um assinante da Gazeta Exemplo, para ler o artigo abaixo:"

    /**
     * Both suffixes begin with "&", so the URL they follow needs a "?" already.
     */
    private val suffixWhatsapp = "&utm_source=whatsapp&utm_medium=social&utm_campaign=compwagiftpdf"

    private val suffixEmail = "&utm_source=mail&utm_medium=social&utm_campaign=compmailgiftpdf"

    init {
        val binding = LayoutIssueGiftBottomsheetBinding.inflate(
            LayoutInflater.from(context),
            this,
            false
        )

        addView(binding.root)

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Removing the listener first makes the lookup run once. BottomSheetBehavior.from
                // throws unless this view's layout params carry a BottomSheetBehavior, as under a
                // CoordinatorLayout.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                bottomSheetBehavior = BottomSheetBehavior.from(this@GiftBottomSheet)
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }

        } )

        // Reads the lateinit annotation, so setAnnotation must run before this button is tapped.
        binding.issueGiftEmail.setOnClickListener {
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_SUBJECT, annotation.label)
                putExtra(Intent.EXTRA_TEXT, shareContent + suffixEmail )
            }

            // When no app handles mailto, no activity starts, but the event is still tracked.
            if (emailIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(emailIntent);
            }

            AnalyticsHelper.trackAnnotationShareGiftEmail()
        }

        binding.issueGiftWhatsapp.setOnClickListener {
            AnalyticsHelper.trackAnnotationShareGiftWhatsapp()
            try {
                val whatsappIntent = Intent(Intent.ACTION_SEND)
                whatsappIntent.setAction(Intent.ACTION_SEND)
                whatsappIntent.setType("text/plain")
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareContent + suffixWhatsapp)
                whatsappIntent.setPackage("com.whatsapp")
                context.startActivity(whatsappIntent)
            } catch (e: Exception) {

            }
        }

    }

    fun expand() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun hide() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Example: with a null url and an annotation URL lacking "?", a "?" is appended, so the email
     * text ends in "?&utm_source=mail...". A non-null url is used unchanged.
     */
    fun setAnnotation(annotation: AnnotationModel, url: String?) {
        this.annotation = annotation
        this.giftUrl = url

        val sharableUrl = giftUrl ?: if ( annotation.url.contains("?")) {
            annotation.url
        } else {
            annotation.url + "?"
        }

        shareContent = heading + "\n\n" + sharableUrl
    }

}
