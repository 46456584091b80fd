/*
 * Shows the clipboard entries in a vertical list and wires the action button to the view model's
 * cleanAll. The view comes from a lazily bound ButtonListBinding that onCreateView returns.
 * onViewCreated then builds the adapter, attaches it and starts two collectors tied to the view
 * lifecycle: one pushes each new item list into the adapter, the other disables the button while
 * the cleaning state reads true.
 */
package com.dalriro.kt.cp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ButtonListBinding
import com.dalriro.kt.cp.viewmodel.ClipboardViewModel
import com.dalriro.kt.util.viewbinding.bindFragmentViewBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The clipboard history: the live clip and the stored entries, each with a button that copies it
 * back, and a button that cleans the clipboard.
 */
@AndroidEntryPoint
class ClipboardFragment : Hilt_ClipboardFragment() {
    private val binding by bindFragmentViewBinding(ButtonListBinding::inflate)
    private val viewModel by viewModels<ClipboardViewModel>()
    /**
     * lateinit because the adapter needs a Context, which is only at hand once the view exists; a
     * new adapter is made in each onViewCreated.
     */
    private lateinit var adapter: ClipboardHistoryAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ClipboardHistoryAdapter(requireContext())
        binding.list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding.list.adapter = adapter
        binding.actionButton.setOnClickListener {
            viewModel.cleanAll()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both child coroutines when the view drops below STARTED
            // and relaunches them on the next start, so a stopped view gets no updates and a
            // restarted one gets the current values again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collector gets its own launch because collect suspends for as long as its
                // flow runs; in one coroutine the second collector would never start.
                launch {
                    viewModel.clipboardItems.collect { items ->
                        adapter.setItems(items)
                    }
                }
                launch {
                    // Once cleaned there is nothing left to clean.
                    viewModel.readOnlyCleaningState.collect { cleaned ->
                        binding.actionButton.isEnabled = !cleaned
                    }
                }
            }
        }
    }

    companion object {
        fun newInstance(): ClipboardFragment = ClipboardFragment()
    }
}
