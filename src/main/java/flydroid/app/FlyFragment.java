/*
 * Ties event registration to the view's lifetime: the fragment registers once the view exists and
 * unregisters before the view is torn down.
 */
package flydroid.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.ioc.Ioc;

/**
 * 碎片基类：视图存在期间，其 @OnEvent 方法登记在应用的事件总线上
 */
public class FlyFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Ioc.get(EventBus.class).register(this);
	}

	@Override
	public void onDestroyView() {
		// Unregistering before super means no event reaches the fragment while its view is being
		// destroyed.
		Ioc.get(EventBus.class).unregister(this);
		super.onDestroyView();
	}

}
