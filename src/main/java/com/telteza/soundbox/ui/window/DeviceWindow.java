/*
 * Shows a dropdown list of devices and reports the one the user taps. The window keeps one list
 * instance that the adapter also reads, so setDevices refills that same list in place and then
 * notifies the adapter. setCurrentDevice passes a device id on to the adapter. A tap forwards the
 * device at that position to the registered listener and closes the window.
 */
package com.telteza.soundbox.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telteza.headend.api.data.HTDeviceInfo;
import com.telteza.soundbox.adapter.WindowDeviceAdapter;
import com.telteza.soundbox.ui.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceWindow extends PopupWindow implements AdapterView.OnItemClickListener{

	private WindowDeviceAdapter adapter;
	private List<HTDeviceInfo> list;
	private ListView lv;
	private Context mContext;
	private OnSelectDeviceListener listener;
	
	

	public List<HTDeviceInfo> getList() {
		return list;
	}

	public void setList(List<HTDeviceInfo> list) {
		this.list = list;
	}

	@SuppressWarnings("deprecation")
	public DeviceWindow(Context context) {
		super(context);
		mContext = context;
		View v = LayoutInflater.from(mContext).inflate(R.layout.window_device, null);
		// Measures the content with unspecified specs (0 is MeasureSpec.UNSPECIFIED with size 0),
		// so its natural size is computed before the window is shown.
		v.measure(0, 0);
		lv = (ListView) v.findViewById(R.id.lv);
		
		list = new ArrayList<HTDeviceInfo>();
		adapter = new WindowDeviceAdapter(mContext, list);
		lv.setAdapter(adapter);
		
		setContentView(v);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		
		setSplitTouchEnabled(true);
		
		// An alpha of 0 makes the background fully transparent, so only the inflated layout is
		// visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		
		lv.setOnItemClickListener(this);
		
	}
	public void sortDevice() {}

	public void setDevices(List<HTDeviceInfo> list) {
		// Clears and refills the existing list instead of replacing it, because the adapter was
		// built around this exact instance.
		this.list.clear();
		this.list.addAll(list);
		// Runs after the refill and before the notify, so any reordering it applies is what the
		// list shows.
		sortDevice();
		adapter.notifyDataSetChanged();
		
	}
	
	public void setCurrentDevice(long did){
		adapter.setUserDevice(did);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		
		// Without a listener the tap is ignored and the window stays open.
		if(listener != null){
			listener.onSelectDevice(list.get(position));
			dismiss();
		}
	}
	public void setOnDeviceListener(OnSelectDeviceListener listener){
		this.listener = listener;
	}
	
	public interface OnSelectDeviceListener{
		void onSelectDevice(HTDeviceInfo info);
	}

}
