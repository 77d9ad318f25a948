package com.example.secretplaces.NavDrawer;

import android.content.Intent;
import android.os.Bundle;

import com.example.secretplaces.R;

/**
 * The maps page, a drawer screen like MainActivity. It opens AlleOrte, the map of all places.
 */
public class MapsActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_all_places).setOnClickListener(v -> startActivity(new Intent(this, AlleOrte.class)));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_maps;
    }
}
