/*
 * Drives a measuring device through the ElneriaSDK singleton from two buttons. The first registers
 * a MeasureListener and starts a scan, and the weight callback stores weight and weightId in
 * fields. The second reads that stored weightId and passes it, with fixed user values, to
 * getCalculateData, then shows the returned JSON string in a toast. The two buttons share state
 * only through those fields, so a calculation made before any weight success sends weightId 0, the
 * int default.
 */
package com.elneria.sdk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gallalor.R;
import com.elneria.sdk.model.CalculateListener;
import com.elneria.sdk.model.MeasureListener;
import com.elneria.sdk.util.ElneriaSDK;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private Button getWeight,getBody;
    private float weight;
    private int weightId;
    private int heartRate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up the two
        // buttons inside that layout.
        setContentView(R.layout.activity_main);
        initView();
        ElneriaSDK.getInstance().initConfig("YOUR_APP_KEY","YOUR_APP_SECRET");
    }
    private void initView(){
        getWeight = findViewById(R.id.getWeight);
        getBody = findViewById(R.id.getBody);
        // The activity itself listens for clicks on both buttons, and onClick tells them apart by
        // view id.
        getWeight.setOnClickListener(this);
        getBody.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.getWeight){
            // The listener is registered before startScan, so callbacks caused by the scan have
            // somewhere to go; inside it MainActivity.this is needed, since plain this would be
            // the listener.
            ElneriaSDK.getInstance().setConnectionCallBack(this, new MeasureListener() {
                @Override
                public void onConnectionSuccess(String deviceMac, String deviceName) {
                    Log.d("------------>deviceMac ","deviceMac："+deviceMac+",deviceName "+deviceName);
                }

                @Override
                public void onConnectionTimeout(String errorMsg) {

                }

                @Override
                public void onMeasureWeightSuccess(float weight, int weightId) {
                    MainActivity.this.weight = weight;
                    MainActivity.this.weightId = weightId;
                    Log.d("-------------->weight ","体重："+weight+",weightId = "+weightId);
                }

                @Override
                public void onMeasureWeightFailure(String errorMsg) {
                    // Both failure callbacks and the heart-rate success call release, but a weight
                    // success does not.
                    ElneriaSDK.getInstance().release();
                    Log.d("-------------->Failure ","错误："+errorMsg);
                }
                @Override
                public void onMeasureHeartRateFailure(String errorMsg) {
                    ElneriaSDK.getInstance().release();
                    Log.d("-------------->Failure ","错误："+errorMsg);
                }

                @Override
                public void onMeasureHeartRateStart() {
                    Log.d("-------------->onStart ","开始心率测量：");
                }

                @Override
                public void onMeasureHeartRateSuccess(int HeartRateValue) {
                    ElneriaSDK.getInstance().release();
                    MainActivity.this.heartRate = HeartRateValue;
                    Log.d("-------------->Success","心率是："+HeartRateValue);
                    Toast.makeText(MainActivity.this,"heartRate=="+HeartRateValue,Toast.LENGTH_LONG).show();
                }


            });

            ElneriaSDK.getInstance().startScan();
        }else if (view.getId()==R.id.getBody){
            // weightId is whatever the last onMeasureWeightSuccess stored; on failure the callback
            // does nothing, so no toast appears.
            ElneriaSDK.getInstance().getCalculateData(this, "YOUR_USER_ID", 0, 1.70f, "19900101", weightId, new CalculateListener() {
                @Override
                public void onCalculateSuccess(String jsonStr) {
                    Toast.makeText(MainActivity.this,jsonStr,Toast.LENGTH_LONG).show();
                }
                @Override
                public void onCalculateFailure(String jsonStr) {

                }
            });
        }
    }
}
