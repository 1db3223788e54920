package zhao.fenbei.ceshi.base

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import zhao.fenbei.ceshi.entity.TypeBean

/**
 * Base of every page: the layout, the init hook (run once the view exists), tips, the EventBus
 * registration of pages with @Subscribe methods, and the hooks of the chart pages.
 */
abstract class BaseFragment : Fragment() {
    lateinit var mContext: Context
    var mActivity: Activity? = null

    abstract fun getLayoutId(): Int

    open fun initView() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (BaseActivity.hasSubscribers(javaClass)) {
            registerEventBus()
        }
        initView()
    }

    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    fun showTip(view: View?, msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    /** A picture of the page's chart. */
    open fun captureBitmap(): Bitmap? = null

    /** New spectrum bytes for the page's chart. */
    open fun onDataReceived(typeBeans: List<TypeBean>?, data: ByteArray?) {}

    open fun resetChartData() {}

    /** The page is hidden: it stops what it plays. */
    open fun onHidden() {}
}
