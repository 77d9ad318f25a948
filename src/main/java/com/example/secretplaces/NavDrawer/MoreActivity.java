package com.example.secretplaces.NavDrawer;

import android.content.Intent;
import android.os.Bundle;

import com.example.secretplaces.R;

/**
 * More functions, a drawer screen like MainActivity. It opens AddNewPlace, where a new place is
 * added.
 */
public class MoreActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_add_new_place).setOnClickListener(v -> startActivity(new Intent(this, AddNewPlace.class)));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_more;
    }
}
