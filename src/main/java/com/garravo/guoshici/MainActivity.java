package com.garravo.guoshici;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The launcher: a frame for the two tab fragments and a bar of two tabs. A tab's fragment is added
 * when it is first chosen and then only shown or hidden, so each tab keeps its page.
 */
public class MainActivity extends AppCompatActivity {
    private static final String[] TAGS = {"home", "night"};

    private TextView[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_night)};
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(index);
                }
            });
        }
        showTab(0);
    }

    private void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mTabs.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            mTabs[i].setSelected(i == index);
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null) {
                transaction.add(R.id.frame, i == 0 ? new HomePageFragment() : new HomeNightFragment(), TAGS[i]);
            } else {
                transaction.show(fragment);
            }
        }
        transaction.commit();
    }
}
