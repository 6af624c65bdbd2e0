/*
 * Maps an icon index to its drawable resource, in the same order as IconGalleryAdapter's plain
 * icons, so a gallery position picks the same icon here.
 */
package com.ralnevan.ddaymanager;

public class IconList {
	// 아이콘 이미지 리소스
	private int[] iconList = {
			R.drawable.ic_none,
			R.drawable.ic_birthday,
			R.drawable.ic_hearts,
			R.drawable.ic_stars,
			R.drawable.ic_exclamation,
			R.drawable.ic_soccerball,
			R.drawable.ic_musicalnote,
			R.drawable.ic_wedding,
			R.drawable.ic_airplane,
			R.drawable.ic_discharge,
			R.drawable.ic_study,
			R.drawable.ic_car,
			R.drawable.ic_balloon,
			R.drawable.ic_beer,
			R.drawable.ic_coffee,
			R.drawable.ic_firecracker,
			R.drawable.ic_pencil,
			R.drawable.ic_baseball,
			R.drawable.ic_basketball,
			R.drawable.ic_grad,
			R.drawable.ic_certificate,
			R.drawable.ic_giftbox,
			R.drawable.ic_bag,
			R.drawable.ic_luggage,
			R.drawable.ic_mail,
			R.drawable.ic_ring };

	//생성자
	public IconList() {}

	//이미지 얻기
	public int getIcon(int index) {
		// No range check is made: an index below 0 or of 26 and above throws
		// ArrayIndexOutOfBoundsException, and index 0 is ic_none.
		return iconList[index];
	}
}
