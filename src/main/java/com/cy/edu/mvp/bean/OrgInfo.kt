/*
 * Holds one organisation's profile, location, ratings and lists of pictures and teachers, and
 * flattens them into a Parcel. Every field is written and read back by position with the same
 * Parcel primitive. Adding, removing or reordering a field therefore means changing writeToParcel
 * and the Parcel constructor together. Pic and Teacher follow the same pattern and travel inside
 * the two lists, each read back through its own class loader.
 */
package com.cy.edu.mvp.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 机构 (school, training organisation or club). Passed between screens as a Parcelable
 * (map screen, organisation picker); the Parcel constructor reads in writeToParcel's order.
 */
class OrgInfo(var id: Int = 0,
              var sId: Int = 0,
              var type: Int = 0,
              var name: String? = null,
              var imgUrl: String = "",
              var shortProfile: String? = null,
              var profile: String? = null,
              var distance: String? = null,
              var rankTop: Boolean = false,
              var addr: String? = null,
              var addrExplain: String? = null,
              var latitude: Double = 0.0,
              var longitude: Double = 0.0,
              var score: Float = 0f,
              var aboveRate: Double? = null,
              var favorableRate: Double? = null,
              var consultPhone: String? = null,
              var email: String? = null,
              var website: String? = null,
              var shareUrl: String? = null,
              var collected: Boolean = false,
              var commentNum: Int = 0,
              var allowEvaluate: Int = 0,
              var reason: String? = null,
              var picList: MutableList<Pic>? = null,
              var teacherList: MutableList<Teacher>? = null) : Parcelable {

    /**
     * A mismatch with the written order does not fail here; it silently shifts every later field.
     * imgUrl is non-null, so a null string read back becomes "". Both lists always come back as
     * non-null ArrayLists.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readDouble(),
        source.readDouble(),
        source.readFloat(),
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        ArrayList<Pic>().apply { source.readList(this as MutableList<Any?>, Pic::class.java.classLoader) },
        ArrayList<Teacher>().apply { source.readList(this as MutableList<Any?>, Teacher::class.java.classLoader) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(sId)
        writeInt(type)
        writeString(name)
        writeString(imgUrl)
        writeString(shortProfile)
        writeString(profile)
        writeString(distance)
        // Booleans go out as ints, 1 or 0, and the reader counts only 1 as true.
        writeInt(if (rankTop) 1 else 0)
        writeString(addr)
        writeString(addrExplain)
        writeDouble(latitude)
        writeDouble(longitude)
        writeFloat(score)
        // aboveRate and favorableRate are nullable, so writeValue adds a type tag before each
        // value. A null therefore comes back as null, which writeDouble could not carry.
        writeValue(aboveRate)
        writeValue(favorableRate)
        writeString(consultPhone)
        writeString(email)
        writeString(website)
        writeString(shareUrl)
        writeInt(if (collected) 1 else 0)
        writeInt(commentNum)
        writeInt(allowEvaluate)
        writeString(reason)
        // a null list goes out empty, so it comes back as an empty list
        writeList((picList ?: ArrayList<Pic>()) as List<Any?>)
        writeList((teacherList ?: ArrayList<Teacher>()) as List<Any?>)
    }

    /**
     * No file descriptors are written, so 0.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrgInfo> = object : Parcelable.Creator<OrgInfo> {
            override fun createFromParcel(source: Parcel): OrgInfo = OrgInfo(source)
            // Used when an array of OrgInfo is unparcelled; every entry starts as null.
            override fun newArray(size: Int): Array<OrgInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * 校园图片
     */
    class Pic(var imgUrl: String? = null) : Parcelable {
        /**
         * readString gives back null for a null written by writeString, so a missing imgUrl stays
         * null.
         */
        constructor(source: Parcel) : this(source.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(imgUrl)

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Pic> = object : Parcelable.Creator<Pic> {
                override fun createFromParcel(source: Parcel): Pic = Pic(source)
                override fun newArray(size: Int): Array<Pic?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * 师资
     */
    class Teacher(var name: String? = null,
                  var imgUrl: String? = null) : Parcelable {
        /**
         * Reads name, then imgUrl, the order in which Teacher's writeToParcel writes them.
         */
        constructor(source: Parcel) : this(source.readString(), source.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(name)
            writeString(imgUrl)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Teacher> = object : Parcelable.Creator<Teacher> {
                override fun createFromParcel(source: Parcel): Teacher = Teacher(source)
                override fun newArray(size: Int): Array<Teacher?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * 校园风采: one picture of the organisation's gallery
     */
    class OrgSynopsis(var imgUrl: String? = null)
}
