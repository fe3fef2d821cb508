// Stand-in for the support library's FragmentTabHost (not in support-v4 r7): a TabHost that shows each tab's support Fragment in the container given to setup.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<String> tags = new ArrayList<String>();
    private final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
    private final ArrayList<Bundle> args = new ArrayList<Bundle>();
    private Context context;
    private FragmentManager manager;
    private int containerId;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        // An app's own tab listener would replace this one, so tabs would stop switching; the
        // support library keeps its own and calls the app's.
        setOnTabChangedListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle arguments) {
        tabSpec.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return new View(context);
            }
        });
        tags.add(tabSpec.getTag());
        classes.add(clss);
        args.add(arguments);
        addTab(tabSpec);
        // The first tab is current as soon as it is added: show its fragment.
        if (tags.size() == 1) {
            onTabChanged(tabSpec.getTag());
        }
    }

    // Shows the chosen tab's fragment (made the first time) and detaches the others.
    public void onTabChanged(String tabId) {
        FragmentTransaction ft = manager.beginTransaction();
        for (int i = 0; i < tags.size(); i++) {
            Fragment fragment = manager.findFragmentByTag(tags.get(i));
            if (tags.get(i).equals(tabId)) {
                if (fragment == null) {
                    ft.add(containerId, Fragment.instantiate(context, classes.get(i).getName(), args.get(i)), tags.get(i));
                } else if (fragment.isDetached()) {
                    ft.attach(fragment);
                }
            } else if (fragment != null && !fragment.isDetached()) {
                ft.detach(fragment);
            }
        }
        ft.commit();
        manager.executePendingTransactions();
    }
}
