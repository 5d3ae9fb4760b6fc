/*
 * Collects a company code, login name and password from three fields and returns them as RESULT_OK
 * extras to the activity that started it for a result. Going back leaves the default result,
 * RESULT_CANCELED, with no extras.
 */
package com.galmetra.biz.login.ui

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.galmetra.biz.login.R

/**
 * @Description: 调试环境：填写企业编码、用户名和密码交回登录页；返回即取消
 */
class DebugEnvActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.biz_login_debug_env_activity)
        findViewById<android.view.View>(R.id.btnDebugEnvOk).setOnClickListener {
            // The caller must read these exact keys: corpCode, loginName and password.
            setResult(RESULT_OK, Intent()
                .putExtra("corpCode", findViewById<EditText>(R.id.etDebugCorpCode).text.toString())
                .putExtra("loginName", findViewById<EditText>(R.id.etDebugLoginName).text.toString())
                .putExtra("password", findViewById<EditText>(R.id.etDebugPassword).text.toString()))
            finish()
        }
    }
}
