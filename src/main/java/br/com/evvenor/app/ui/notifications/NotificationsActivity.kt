/*
 * Shows one switch per push topic and turns user toggles into subscribe or unsubscribe requests
 * through the ViewModel. onCreate sets up the toolbar and then hands itself to the ViewModel,
 * which calls back into buildLayout to create the switches. A blocking dialog stays up while each
 * request runs. If the result disagrees with the switch, the switch is flipped back without
 * sending a new request.
 */
package br.com.evvenor.app.ui.notifications

import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import br.com.evvenor.app.R
import br.com.evvenor.app.databinding.ActivityNotificationsBinding

class NotificationsActivity : AppCompatActivity(), NotificationsView {
    private val viewModel: NotificationsViewModel by viewModels()
    private lateinit var binding: ActivityNotificationsBinding
    private var dialog: AlertDialog? = null
    /**
     * Set just before a programmatic revert so the listener skips the ViewModel call for that
     * change. The listener clears it again.
     */
    private var undoing = false
    /**
     * Keyed by topic title, because undoSwitch receives a title. With duplicate titles, only the
     * last switch stays reachable.
     */
    private val switches = HashMap<String, androidx.appcompat.widget.SwitchCompat>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val drawable = ResourcesCompat.getDrawable(
            resources,
            R.drawable.ic_menu_arrow_left,
            theme
        );
        supportActionBar!!.setHomeAsUpIndicator(drawable)

        // The activity serves as both the view and the lifecycle owner. The ViewModel calls
        // buildLayout from inside init.
        viewModel.init(this, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun buildLayout(subtitle: String, topics: List<Pair<String, Boolean>>) {
        binding.subtitle.text = subtitle
        // 16dp converted to pixels for the bottom margin under each switch. For example, a display
        // density of 2 gives 32px.
        val margin =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)
                .toInt()
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 0, 0, margin)
        switches.clear()
        topics.forEachIndexed { index, pair ->
            val switch = androidx.appcompat.widget.SwitchCompat(this)
            switch.text = pair.first
            // The tag holds the list position. switchChanged uses it to index the ViewModel's
            // topics list, so the order of topics must match.
            switch.tag = index
            switch.isChecked = pair.second
            switch.layoutParams = params
            switch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!undoing) {
                    viewModel.switchChanged(
                        this,
                        buttonView.tag as Int,
                        isChecked
                    )
                }
                undoing = false
            }
            binding.topicsList.addView(switch)
            switches.set(pair.first, switch)
        }
    }

    override fun updateSwitch(key: String, value: Boolean) {

    }

    override fun showLoading() {
        dialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage("Aguarde...")
            .show()
    }

    override fun hideLoading() {
        // dialog is null until showLoading has run, hence the null check.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Flipping isChecked fires the switch's listener, which sees undoing and skips the ViewModel.
     * The topic must be a title present in switches, or the !! throws.
     */
    override fun undoSwitch(topic: String) {
        undoing = true
        switches[topic]!!.isChecked = !switches[topic]!!.isChecked
    }
}
