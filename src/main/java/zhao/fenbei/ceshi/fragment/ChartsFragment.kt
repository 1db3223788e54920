/*
 * Shows one ChartView whose look depends on an integer type index passed in arguments. newInstance
 * stores the index in a Bundle. initView reads it back and styles the line and view type. Received
 * byte data goes to setWaveData, resetChartData clears the view, and captureBitmap snapshots it.
 */
package zhao.fenbei.ceshi.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseFragment
import zhao.fenbei.ceshi.entity.TypeBean
import zhao.fenbei.ceshi.util.ImageUtils
import zhao.fenbei.ceshi.view.ChartView

class ChartsFragment : BaseFragment() {
    private var typeIndex: Int? = 0

    override fun captureBitmap(): Bitmap {
        return ImageUtils.captureView(view?.findViewById<ChartView>(R.id.my_chart_view))
    }

    override fun initView() {
        // If arguments is null, typeIndex becomes null, matches neither 0 nor 1, and falls into
        // the third style.
        typeIndex = arguments?.getInt("key_type_index", 0)
        val chartView = requireView().findViewById<ChartView>(R.id.my_chart_view)
        // Index 0 gives a blue line, view type 0 and a white max marker. Index 1 gives a white
        // line and type 1. Any other value gives a red line and type 2.
        if(typeIndex == 0){
            chartView.apply {
                setLineColor(Color.parseColor("#227DFF"))
                setViewType(0)
                setMaxShowColor(Color.WHITE)
            }
        }else if(typeIndex == 1){
            chartView.apply {
                setLineColor(Color.parseColor("#ffffff"))
                setViewType(1)
            }
        }else{
            chartView.apply {
                setLineColor(Color.parseColor("#E64469"))
                setViewType(2)
            }
        }


    }

    override fun resetChartData() {
        super.resetChartData()
        view?.findViewById<ChartView>(R.id.my_chart_view)?.resetData()
    }

    /**
     * requireView throws if data arrives before the view exists or after it is destroyed.
     */
    override fun onDataReceived(typeBeans: List<TypeBean>?, data: ByteArray?) {
        super.onDataReceived(typeBeans, data)
        requireView().findViewById<ChartView>(R.id.my_chart_view).setWaveData(data)
    }

    override fun getLayoutId(): Int = R.layout.fragment_chart

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {

        fun newInstance(type: Int): BaseFragment {
            val fragment = ChartsFragment()
            val bundle = Bundle()
            // The key must match the one read in initView.
            bundle.putInt("key_type_index", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
