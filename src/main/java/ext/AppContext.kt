/*
 * Keeps the Application in a static field set by init(). getContext and getInstance both throw
 * NullPointerException if init has not run, while showToast then does nothing. ToastUtils also
 * wraps the View extensions below and starts activities by path from a fixed route table. Each of
 * ActionRunner's three methods runs the block directly on the calling thread.
 */
package ext

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

/** The application context, with the toast, view and action helpers the screens share. */
@SuppressLint("StaticFieldLeak")
object AppContext {
    @JvmField
    var context: Context? = null

    @JvmStatic
    fun init(app: Application) {
        context = app
    }

    @JvmStatic
    fun getContext(): Context = context!!

    @JvmStatic
    fun getInstance(): Context = context!!

    object ToastUtils {
        /** Routes a page path to the Activity that shows it. */
        private val routes = mapOf("/module_app/login" to "com.zensator.page.activity.LoginActivity")

        @JvmStatic
        fun showToast(msg: String) {
            context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
        }

        @JvmStatic
        fun show(msg: String) = showToast(msg)

        @JvmStatic
        fun show(view: View) = view.show()

        @JvmStatic
        fun hide(view: View) = view.hide()

        @JvmStatic
        fun visible(view: View) = view.visible()

        @JvmStatic
        fun navigate(context: Context, path: String, flags: Int) {
            // A path missing from the table starts nothing.
            val target = routes[path] ?: return
            // The class is named by a string, so it is resolved only when started. The flags are
            // added as given, e.g. FLAG_ACTIVITY_NEW_TASK, which is needed when context is not an
            // activity.
            context.startActivity(Intent().setClassName(context, target).addFlags(flags))
        }
    }

    object ActionRunner {
        @JvmStatic
        fun run(block: () -> Unit) = block()

        @JvmStatic
        fun execute(block: () -> Unit) = block()

        @JvmStatic
        fun runAction(block: () -> Unit) = block()
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visible() = show()

fun View.gone() = hide()

fun Context.toast(msg: String) = AppContext.ToastUtils.showToast(msg)

fun String.toast() = AppContext.ToastUtils.showToast(this)
