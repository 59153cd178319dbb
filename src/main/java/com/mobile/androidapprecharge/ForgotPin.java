package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

// A screen the app opens; its title is its label in the manifest
public class ForgotPin extends AppCompatActivity {
}
