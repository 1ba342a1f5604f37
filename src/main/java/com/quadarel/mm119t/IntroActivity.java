package com.quadarel.mm119t;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class IntroActivity extends Activity implements AppIronTask.AppIronTaskListener {

    private static final String APPIRON_EXPRESS_INSPECT_SERVER_IP_PORT = "203.0.113.10:8449";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        startAppIron();  //앱아이언 검사 시작
    }

    /**
     * 앱아이언 검사 시작
     */
    private void startAppIron() {
        AppIronTask appIronTask = new AppIronTask(this, this, System.getProperty("mm119t.inspect", APPIRON_EXPRESS_INSPECT_SERVER_IP_PORT));
        appIronTask.execute();
    }

    /**
     * 앱아이언 정상접근이면 메인액티비티로 이동
     *
     * @param domain       - 요청 도메인
     * @param status       - 응답 status 값
     * @param responseBody - 응답 bodyString
     */
    @Override
    public void onAppIronSuccess(String domain, String status, String responseBody) {
        // 앱아이언 통과 -> 접근 허용 -> 메인화면으로 이동
        startMainActivity();
    }

    /**
     * 앱아이언 오류
     *
     * @param domain       - 요청 도메인
     * @param responseCode - 응답 오류 코드
     * @param errorMessage - 응답 오류 메시지
     */
    @Override
    public void onAppIronError(String domain, int responseCode, String errorMessage) {
        alertMessage(String.valueOf(responseCode), errorMessage, true);
    }

    /**
     * 네트워크 에러
     *
     * @param domain - 요청 도메인
     */
    @Override
    public void onNetworkError(String domain) {
        alertMessage(null, "네트워크 에러", false);
    }

    /**
     * 미확인 에러
     */
    @Override
    public void onAppIronUnknownError() {
        alertMessage(null, "알 수 없는 에러", false);
    }

    /**
     * 메인화면으로 이동
     */
    private void startMainActivity() {
        finish();
    }

    /**
     * Alert 메시지
     *
     * @param title       - Alert 제목
     * @param content     - Alert 내용
     * @param exitAppFlag - exit여부 : true일경우 어플 종료
     */
    private void alertMessage(String title, String content, boolean exitAppFlag) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("확인", (dialogInterface, i) -> {
                    if (exitAppFlag) {
                        moveTaskToBack(true);
                        finishAndRemoveTask();
                        System.exit(0);
                    } else {
                        startMainActivity();
                    }
                })
                .show();
    }

}
