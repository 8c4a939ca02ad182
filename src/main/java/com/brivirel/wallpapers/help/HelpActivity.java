package com.brivirel.wallpapers.help;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brivirel.wallpapers.R;

/**
 * Help screen: the help page and, when CrossPromo is ready, the banner wall of house ads, as tabs.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ViewPager pager = (ViewPager) findViewById(R.id.help_more_pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        HelpPagerAdapter adapter = new HelpPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        // A single page needs no tabs.
        if (adapter.getCount() < 2) {
            tabs.setVisibility(View.GONE);
        }
    }
}
