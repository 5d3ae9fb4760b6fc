/*
 * Carries a login mode and fourteen string fields into the login screen through Parcelable.
 * writeToParcel stores the enum name first, then every string as one array in fields() order.
 * createFromParcel restores the enum by name and rebuilds the object by position from that array,
 * so both sides must agree on the order.
 */
package com.galmetra.biz.login.mvp.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description: 打开登录页的数据：登录方式和它需要的字段
 */
class LoginIntentBean(
    var type: Type? = Type.NORMAL,
    var corpCode: String = "",
    var loginName: String = "",
    var password: String = "",
    var sign: String = "",
    var timestamp: String = "",
    var openId: String = "",
    var unionId: String = "",
    var nickName: String = "",
    var headImgUrl: String = "",
    var phone: String = "",
    var phoneValidateCode: String = "",
    var adImageUrl: String = "",
    var adContentUrl: String = "",
    var adContentTitle: String = ""
) : Parcelable {

    /**
     * Names are written to the parcel and read back with valueOf, so renaming a constant breaks
     * restoring old parcels.
     */
    enum class Type { AUTO_SSO, AUTO_WX, AUTO_PHONE_CODE, AUTO_NORMAL, ADVERTISE, NORMAL }

    /**
     * This order is the parcel order; createFromParcel reads f[0] to f[13] in the same sequence,
     * so adding or reordering a field must change both places.
     */
    private fun fields() = arrayOf(corpCode, loginName, password, sign, timestamp, openId, unionId, nickName,
        headImgUrl, phone, phoneValidateCode, adImageUrl, adContentUrl, adContentTitle)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null type is written as a null string and read back as null, because the ?.let call
        // skips valueOf.
        dest.writeString(type?.name)
        dest.writeStringArray(fields())
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginIntentBean> {
            override fun createFromParcel(source: Parcel): LoginIntentBean {
                val type = source.readString()?.let { Type.valueOf(it) }
                val f = source.createStringArray()!!
                // Indexes map by position: f[0] is corpCode and f[13] is adContentTitle.
                return LoginIntentBean(type, f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13])
            }

            override fun newArray(size: Int): Array<LoginIntentBean?> = arrayOfNulls(size)
        }
    }
}
