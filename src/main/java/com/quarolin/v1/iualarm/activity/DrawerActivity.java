package com.quarolin.v1.iualarm.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Parent of the main screen.
 */
public class DrawerActivity extends AppCompatActivity {
}
