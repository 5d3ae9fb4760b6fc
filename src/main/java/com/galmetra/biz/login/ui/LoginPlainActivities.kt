package com.galmetra.biz.login.ui

import com.galmetra.biz.login.ui.base.PlainInfoActivity

/** 覆盖登录 */
class LoginOverrideActivity : PlainInfoActivity()

/** 修改密码 */
class ModifyPasswordActivity : PlainInfoActivity()

/** 双重验证：手机号确认 */
class DoubleCheckPhoneActivity : PlainInfoActivity()

/** 快速登录 */
class FastLoginActivity : PlainInfoActivity()

/** 重置密码：核对账号 */
class ResetPasswordActivity : PlainInfoActivity()

/** 手机验证码登录 */
class MeLinkMobileActivity : PlainInfoActivity()

/** 绑定微信的账号 */
class LoginWxBindActivity : PlainInfoActivity()
