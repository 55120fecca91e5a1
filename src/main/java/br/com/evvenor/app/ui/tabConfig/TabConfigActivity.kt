/*
 * Screen where the user picks which tab opens as the home screen. The activity binds the layout
 * and passes itself as TabConfigView to TabConfigViewModel, which restores the saved tab and
 * handles each selection. The radio buttons change only through setTab. Opening the screen from
 * the snackbar preselects the edition tab.
 */
package br.com.evvenor.app.ui.tabConfig

import android.os.Bundle
import android.view.WindowManager

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import br.com.evvenor.app.R
import br.com.evvenor.app.databinding.ActivityTabConfigBinding
import br.com.evvenor.app.ui.tabConfig.TabConfigRepository.Tab

class TabConfigActivity : AppCompatActivity(), TabConfigView {

    private lateinit var binding: ActivityTabConfigBinding
    private val viewModel: TabConfigViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTabConfigBinding.inflate(layoutInflater).also { setContentView(it.root) }
        setSupportActionBar(binding.toolbar)

        // Lets the window paint the status bar itself, in the primary dark color.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@TabConfigActivity, R.color.colorPrimaryDark)
        }

        val arrowBack =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_menu_arrow_left, theme)
        // Not null here, because setSupportActionBar ran above with the toolbar.
        supportActionBar!!.setHomeAsUpIndicator(arrowBack)

        // Checks the radio that matches the stored tab; with nothing stored, that is home.
        viewModel.init(this, this)

        // Rows and radio buttons share one handler, so each tap saves, tracks, updates the radios
        // and shows a toast.
        binding.tabHome.setOnClickListener { viewModel.tabSelected(this, this, Tab.TAB_HOME) }
        binding.tabEdition.setOnClickListener { viewModel.tabSelected(this, this, Tab.TAB_EDITION) }
        binding.radioHome.setOnClickListener { viewModel.tabSelected(this, this, Tab.TAB_HOME) }
        binding.radioEdition.setOnClickListener {
            viewModel.tabSelected(
                this,
                this,
                Tab.TAB_EDITION
            )
        }
        binding.close.setOnClickListener { finish() }

        // Simulates a user tap, so the edition tab is saved, tracked and toasted as a real choice.
        // Only on the first creation: a recreated screen keeps the tab the user chose since.
        if (savedInstanceState == null && intent.getBooleanExtra("fromSnackbar", false)) {
            binding.tabEdition.performClick()
        }
    }

    /**
     * Sets both radios each time, so exactly one stays checked whatever their earlier state.
     */
    override fun setTab(tab: Tab) {
        when (tab) {
            Tab.TAB_HOME -> {
                binding.radioHome.isChecked = true
                binding.radioEdition.isChecked = false
            }
            Tab.TAB_EDITION -> {
                binding.radioHome.isChecked = false
                binding.radioEdition.isChecked = true
            }
        }
    }

}
