/*
 * Shows an "응답이 도착하였습니다." dialog over the lock screen, turning the screen on and dismissing the
 * keyguard. Both buttons close the dialog and finish the activity, and the negative button first
 * moves the task to the background.
 */
package com.quadarel.mm119t;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class ResponseActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //잠금화면위에 액티비티가 올라옵니다.
        getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("응답이 도착하였습니다.")
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        moveTaskToBack(true);
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog helpalert = builder.create();
        helpalert.setTitle("응답 메세지");
        helpalert.setIcon(R.drawable.app_04);
        helpalert.show();
    }
}
