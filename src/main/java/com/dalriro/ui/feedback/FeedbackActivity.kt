/*
 * Feedback screen with a length-capped text field, a live character counter and a send button. The
 * button hands the text to the presenter built by createPresenter, which is a
 * FeedbackPresenterImpl bound to this view.
 */
package com.dalriro.ui.feedback

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.dalriro.kt.mvp.BaseMvpActivity
import com.dalriro.kt.util.viewbinding.bindActivityViewBinding
import com.dalriro.notifyblocker.R
import app.ui.binding.InputRowBinding as ActivityFeedbackBinding

class FeedbackActivity : BaseMvpActivity<FeedbackPresenter>(), FeedbackView {
    override val mBinding by bindActivityViewBinding(ActivityFeedbackBinding::inflate)

    override fun onHomeKeyPressed() {
    }

    override fun createPresenter(): FeedbackPresenter? {
        return FeedbackPresenterImpl(this)
    }

    override fun initViews() {
        setTitle(R.string.g5)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        super.initViews()
        // The counter starts at 0 of 140 and is rewritten on every text change; for a 12-character
        // entry it is formatted with "12" and "140".
        mBinding.titleText.text = getString(R.string.cz, "0", "140")
        mBinding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Send stays disabled while the text is empty or only whitespace, matching the
                // early return in sendFeedback.
                mBinding.actionButton.isEnabled = !(charSequence == null || charSequence.isBlank())
                mBinding.titleText.text =
                    getString(R.string.cz, (charSequence?.length ?: 0).toString(), "140")
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // LengthFilter truncates typed or pasted text beyond 140 characters, keeping the counter
        // within its limit.
        mBinding.searchInput.editableText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(140))
        mBinding.actionButton.setOnClickListener {
            sendFeedback()
        }
    }

    private fun sendFeedback() {
        val input = mBinding.searchInput.text.toString()
        if (input.isBlank()) {
            return
        }
        // If there is no presenter, nothing is sent.
        getPresenter()?.sendFeedback(input)
    }

    override fun onFeedbackSent() {
    }

    companion object
}
