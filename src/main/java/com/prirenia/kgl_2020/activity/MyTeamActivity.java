/*
 * Reuses TeamDetails for the team stored as the captain's team in the preference store. A long
 * press on a member row opens BrowseImageActivity for that member. Every start of
 * MemberDetailsActivity from this screen gets a redirect extra, including starts made by inherited
 * code, because it goes through the overridden startActivity.
 */
package com.prirenia.kgl_2020.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prirenia.kgl_2020.R;

import app.core.PreferenceStore;
import model.MemberInfo;

public class MyTeamActivity extends TeamDetails {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The team extras are put on this activity's own intent before super.onCreate, so they are
        // already there when the inherited setup runs. An empty popup image link is passed.
        PreferenceStore session = new PreferenceStore(getApplicationContext());
        getIntent().putExtra("team_id", session.getCaptainTeamId());
        getIntent().putExtra("team_name", session.getCaptainTeamName());
        getIntent().putExtra("team_popup_image_link", "");
        super.onCreate(savedInstanceState);

        final ListView memberList = findViewById(R.id.memberList);
        // Each row added to the list gets a long-click handler. The handler looks up the row's
        // position at press time, so it acts on whatever member the row shows at that moment.
        memberList.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View row) {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View row) {
                        Object member = memberList.getItemAtPosition(memberList.getPositionForView(row));
                        // Returning false for an item that is not a member leaves the long press
                        // unconsumed.
                        if (!(member instanceof MemberInfo)) {
                            return false;
                        }
                        Intent intent = new Intent(MyTeamActivity.this, BrowseImageActivity.class);
                        intent.putExtra("member_id", ((MemberInfo) member).getMemberId());
                        startActivity(intent);
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewRemoved(View parent, View row) {
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        // Only an intent whose explicit component is MemberDetailsActivity gets the redirect
        // extra; every other intent passes through unchanged.
        if (intent.getComponent() != null
                && intent.getComponent().getClassName().equals(MemberDetailsActivity.class.getName())) {
            intent.putExtra("redirect", "captain_room");
        }
        super.startActivity(intent);
    }
}
