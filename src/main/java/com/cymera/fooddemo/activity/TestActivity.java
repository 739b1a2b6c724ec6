/*
 * Fetches three fixed search pages with Jsoup on a worker thread and puts their body HTML into one
 * TextView. The worker stores the bodies in fields and then sends RETURN_FLAG_SUCCESS, and the
 * main-thread handler reads the fields only after that message.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.cymera.fooddemo.R;

import java.io.IOException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import fennolix.administrator.com.library.api.Constants;

public class TestActivity extends Activity {
    private TextView txt;
    /**
     * Written by the worker thread and read by the handler only after the success message.
     */
    Element body1,body2,body3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        txt= (TextView) findViewById(R.id.txt);
        getData();
    }
    public void getData() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // The pages load one after another with a 5000 ms timeout each; any
                    // IOException skips the rest and sends RETURN_FLAG_FAIL.
                    Document document=Jsoup.parse(new URL("http://home.meishichina.com/search/recipe/%E9%BB%84%E7%93%9C/"),5000);
                    body1=document.body();

                    Document document2=Jsoup.parse(new URL("http://home.meishichina.com/search/ingredient/%E9%BB%84%E7%93%9C/"),5000);
                    body2=document2.body();

                    Document document3=Jsoup.parse(new URL("http://home.meishichina.com/search/mofang/黄瓜/"),5000);
                    body3=document3.body();
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_SUCCESS);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                }
            }
        }.start();
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only success changes the screen; a failure message falls through to the default
            // handling and leaves the text as it was.
            switch (msg.what){
                case Constants.RETURN_FLAG_SUCCESS: txt.setText("1."+body1.toString()+"\n2."+body2.toString()+"\n3."+body3.toString());
                    Log.i("TestActivity",body1.toString());
                    break;
            }



            super.handleMessage(msg);
        }
    };
}
