/*
 * Runs a password-change screen with old, new and repeated-new fields. The activity itself is the
 * text watcher on all three fields, so any edit re-checks whether the submit button is enabled.
 * Submitting compares the two new entries and passes them to PwdSetViewModel.modifyPwd. A positive
 * resultLiveData value sends the user to LoginActivity and clears the other screens. Each eye
 * button switches its field between masked and plain text.
 */
package com.zensator.page.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageButton

import com.zensator.common.base.BaseActivity
import com.zensator.common.util.ActivityStack
import com.zensator.common.util.CommonUtils
import com.zensator.viewmodel.PwdSetViewModel
import com.qmuiteam.qmui.click.setDebouncedClickListener
import com.qmuiteam.qmui.widget.round.RoundTextView
import com.travel.edriver.R

class PwdSetActivity : BaseActivity<PwdSetViewModel>(), TextWatcher {
    override fun initData(savedInstanceState: Bundle?) {
        mTopBar.run {
            addLeftBackImageButton().setDebouncedClickListener {
                finish()
            }
            setTitle("修改密码")
            setBottomDividerAlpha(0)
        }

        findViewById<EditText>(R.id.et_old_pwd).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_new_pwd).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_new_again_pwd).addTextChangedListener(this)

        findViewById<RoundTextView>(R.id.rtv_commit).setDebouncedClickListener {
            val oldPwd = findViewById<EditText>(R.id.et_old_pwd).text.toString().trim()
            val newPwd = findViewById<EditText>(R.id.et_new_pwd).text.toString().trim()
            val againNewPwd = findViewById<EditText>(R.id.et_new_again_pwd).text.toString().trim()
            // Both entries are trimmed before comparing, so "abc " and "abc" count as equal; the
            // old password is not compared with the new one here.
            if (newPwd == againNewPwd) {
                // Arguments are passed new first, then old.
                viewModel.modifyPwd(newPwd, oldPwd)
            } else {
                CommonUtils.showToast("2次输入密码不一致")
            }
        }

        findViewById<ImageButton>(R.id.btn_old_show).setDebouncedClickListener {
            findViewById<ImageButton>(R.id.btn_old_show).isSelected =
                !findViewById<ImageButton>(R.id.btn_old_show).isSelected

            togglePasswordVisibility(findViewById<EditText>(R.id.et_old_pwd))
        }

        findViewById<ImageButton>(R.id.btn_new_show).setDebouncedClickListener {
            findViewById<ImageButton>(R.id.btn_new_show).isSelected =
                !findViewById<ImageButton>(R.id.btn_new_show).isSelected

            togglePasswordVisibility(findViewById<EditText>(R.id.et_new_pwd))
        }

        findViewById<ImageButton>(R.id.btn_new_again_show).setDebouncedClickListener {
            findViewById<ImageButton>(R.id.btn_new_again_show).isSelected =
                !findViewById<ImageButton>(R.id.btn_new_again_show).isSelected

            togglePasswordVisibility(findViewById<EditText>(R.id.et_new_again_pwd))
        }

        viewModel.resultLiveData.observe(this) {
            // Only a positive result acts; zero or a negative value leaves the user on this
            // screen.
            if (it > 0) {
                CommonUtils.showToast("修改成功，请重新登录")
                // The login screen is started before the stack is cleared, so some screen is
                // always open.
                BaseActivity.startActivity(this, LoginActivity::class.java)
                ActivityStack.finishAllExceptLogin()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pwd_set
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * The button is enabled only while all three trimmed fields are non-empty; a field holding
     * only spaces keeps it disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        val oldPwd = findViewById<EditText>(R.id.et_old_pwd).text.toString().trim()
        val newPwd = findViewById<EditText>(R.id.et_new_pwd).text.toString().trim()
        val againNewPwd = findViewById<EditText>(R.id.et_new_again_pwd).text.toString().trim()
        findViewById<RoundTextView>(R.id.rtv_commit).isEnabled =
            oldPwd.isNotEmpty() && newPwd.isNotEmpty() && againNewPwd.isNotEmpty()
    }

    fun togglePasswordVisibility(editText: EditText) {
        // Only an exact masked-text input type counts as hidden; any other value, such as one
        // carrying extra flags, is switched to the masked type.
        val isPasswordHidden = editText.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        editText.inputType = if (isPasswordHidden) {
            (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        } else {
            (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }
    }
}
