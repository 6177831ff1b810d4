/*
 * Launches the scanner screen from a button and receives each result two ways. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, logs the content.
 * onActivityResult toasts the text and decodes the returned JPEG bytes into a Bitmap.
 * ScannerActivity sends the broadcast on each accepted scan, but returns an activity result only
 * when it finishes itself after success.
 */
package com.obmeren.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obmeren.base.core.ScannerActivity;

public class ScannerMainActivity extends Activity
{
    /**
     * Matched in onActivityResult; it must stay non-negative, since a negative request code means
     * no result is delivered.
     */
    public final static int REQUEST_CODE_SCAN_QR = 0xf001;

    Button mScanBtn;

    /**
     * ScannerActivity sends this broadcast with setPackage, so only receivers in this app's
     * package get it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra(ScannerActivity.EXTRA_CONTENT);
            System.out.println("广播接收扫描结果:" + content);
        }
    };

    View.OnClickListener mScanOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            gotoScannerActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_activity_main);

        mScanBtn = (Button) findViewById(R.id.main_scan);
        mScanBtn.setOnClickListener(mScanOnClickListener);

        IntentFilter filter = new IntentFilter(ScannerActivity.BROADCAST_ACTION);
        // Registered here rather than in onResume, so broadcasts still arrive while
        // ScannerActivity covers this activity.
        registerReceiver(receiver, filter);
    }
    
    @Override 
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    };

    private void gotoScannerActivity() {
        Intent it = new Intent();
        it.setClass(ScannerMainActivity.this,ScannerActivity.class);
        startActivityForResult(it, REQUEST_CODE_SCAN_QR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a non-null data marks a scan; leaving the scanner through its back button sets no
        // result Intent, so data is null then.
        if (requestCode == REQUEST_CODE_SCAN_QR && data != null)
        {
            String text = data.getStringExtra(ScannerActivity.EXTRA_CONTENT);
            Toast.makeText(ScannerMainActivity.this, text, Toast.LENGTH_LONG).show();

            // JPEG thumbnail bytes from ScannerActivity.bundleThumbnail; the extra may be absent,
            // hence the null check.
            byte[] bitmapBytes = data.getByteArrayExtra(ScannerActivity.EXTRA_BITMAP);
            if (bitmapBytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, null);
                bitmap.copy(Bitmap.Config.ARGB_8888,true);
            }
            
        }
    }
}
