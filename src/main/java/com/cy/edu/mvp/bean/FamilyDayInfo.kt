/*
 * Holds one activity record, with its list of sponsor entries, and moves it between Android
 * components through Parcel. The secondary constructor reads values back in the exact order
 * writeToParcel writes them. CREATOR is the hook Android uses to rebuild an instance from a
 * parcel. The two nested classes follow the same write-then-read pattern, and FamilyDaySponsorImg
 * is the element type of spList.
 */
package com.cy.edu.mvp.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Most parameters have defaults, but commentReason, shortDesc, shareUrl and spList have none, so
 * every caller must pass them. Because they come after defaulted parameters, callers either name
 * them or pass every earlier value by position.
 */
class FamilyDayInfo(var id :Int = 0,
                    var activeName: String? = null,
                    var describes: String? = null,
                    var hostAddress: String? = null,
                    var imgUrl: String? = null,
                    var money: Double = 0.0,
                    var type: Int = 0,
                    var isEnd: Int = 0,
                    var collectNum: Int = 0,
                    var readNum: Int = 0,
                    var applyEnd: Long = 0,
                    var startTime: Long = 0,
                    var actImg: String? = null,
                    var latitude: Double = 0.0,
                    var longitude: Double = 0.0,
                    var consultPhone: String? = null,
                    var collected: Boolean = false,
                    val commentReason :String?,
                    val shortDesc: String?,
                    val shareUrl: String?,
                    var comNum: Int =0,
                    var spList: MutableList<FamilyDaySponsorImg>): Parcelable{
    /**
     * Reads fields strictly in writeToParcel's sequence, since Parcel has no field names. Adding,
     * removing or reordering a field on only one side shifts every later read, so the two sides
     * must change together.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readDouble(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readLong(),
        source.readLong(),
        source.readString(),
        source.readDouble(),
        source.readDouble(),
        source.readString(),
        1 == source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        ArrayList<FamilyDaySponsorImg>().apply { source.readList(this as MutableList<Any?>, FamilyDaySponsorImg::class.java.classLoader) }
    )

    /**
     * with(dest) makes each write call go to dest, and the block's result is Unit, which matches
     * the override.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(activeName)
        writeString(describes)
        writeString(hostAddress)
        writeString(imgUrl)
        writeDouble(money)
        writeInt(type)
        writeInt(isEnd)
        writeInt(collectNum)
        writeInt(readNum)
        writeLong(applyEnd)
        writeLong(startTime)
        writeString(actImg)
        writeDouble(latitude)
        writeDouble(longitude)
        writeString(consultPhone)
        // Parcel has no boolean writer here, so collected goes out as 1 or 0. The constructor
        // reads it back with 1 == value, so true round-trips as 1 and then true, and any other int
        // reads as false.
        writeInt((if (collected) 1 else 0))
        writeString(commentReason)
        writeString(shortDesc)
        writeString(shareUrl)
        writeInt(comNum)
        // The list is written element by element as generic values. The constructor reads them
        // into a new ArrayList and passes FamilyDaySponsorImg's class loader so the Parcelable
        // elements can be found when unparcelled.
        writeList(spList as List<Any?>)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyDayInfo> = object : Parcelable.Creator<FamilyDayInfo> {
            override fun createFromParcel(source: Parcel): FamilyDayInfo = FamilyDayInfo(source)
            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            override fun newArray(size: Int): Array<FamilyDayInfo?> = arrayOfNulls(size)
        }
    }

    /**
     * Carries five nullable strings. Its Parcel constructor reads them in the same order
     * writeToParcel writes them.
     */
    class FamilyDayImg(var activityId: String?= null,
                       var type: String?= null,
                       var imgUrl: String?= null,
                       var theme: String?= null,
                       var createTime: String?= null): Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(activityId)
            writeString(type)
            writeString(imgUrl)
            writeString(theme)
            writeString(createTime)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FamilyDayImg> = object : Parcelable.Creator<FamilyDayImg> {
                override fun createFromParcel(source: Parcel): FamilyDayImg = FamilyDayImg(source)
                override fun newArray(size: Int): Array<FamilyDayImg?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Element type of spList. Its six strings are written and read in declaration order, and a
     * null string round-trips as null.
     */
    class FamilyDaySponsorImg(var actId: String?= null,
                              var name: String?= null,
                              var addr: String?= null,
                              var imgUrl: String?= null,
                              var jumpUrl: String?= null,
                              var profile: String?= null): Parcelable {
        constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(actId)
            writeString(name)
            writeString(addr)
            writeString(imgUrl)
            writeString(jumpUrl)
            writeString(profile)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FamilyDaySponsorImg> = object : Parcelable.Creator<FamilyDaySponsorImg> {
                override fun createFromParcel(source: Parcel): FamilyDaySponsorImg = FamilyDaySponsorImg(source)
                override fun newArray(size: Int): Array<FamilyDaySponsorImg?> = arrayOfNulls(size)
            }
        }
    }
}
