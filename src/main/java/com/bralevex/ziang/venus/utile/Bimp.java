/*
 * Static helpers that decode image files into down-sampled bitmaps and write a bitmap out as a
 * JPEG file. revitionImageSize reads the image size first and then decodes at a power-of-two
 * scale. compressImageFromFile scales against an 800×480 box, and saveFile compresses into a
 * directory it creates if needed. The public static lists and counters come in three parallel
 * sets; none of the methods here touches them, and they live as long as the loaded class.
 */
package com.bralevex.ziang.venus.utile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static int max = 0;
	public static int maxtwo = 0;
	public static int maxthree = 0;
	public static boolean act_bool = true;
	public static boolean act_booltwo = true;
	public static boolean act_boolthree = true;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<Bitmap> bmp2 = new ArrayList<Bitmap>();
	public static List<Bitmap> bmp3 = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	public static List<String> drr2 = new ArrayList<String>();
	public static List<String> drr3 = new ArrayList<String>();

	/**
	 * 对图片进行预处理，不然Bitmap.decodeFile（）会抛出out of memory异常
	 * @param srcPath
	 * @return
     * @throws IOException
     */
	public static Bitmap revitionImageSize(String srcPath) throws IOException {
		/**1.先读取指定路径下的图片，放置到输入流in中*/
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(srcPath)));
		/**BitmapFactory为Android提供的位图工厂类，BitmapFactory.Options options = new BitmapFactory.Options();获取图像的显示选项类，在后面进行设置*/
		BitmapFactory.Options options = new BitmapFactory.Options();
		//设置图片只解码不分配内存
		options.inJustDecodeBounds = true;
		//使用decodeStream() 从指定的输入流解码，由于inJustDecodeBounds设为true，只读取宽高
		BitmapFactory.decodeStream(in, null, options);
		// The bounds-only pass has consumed the stream, so it is closed here and a new one is
		// opened for the real decode.
		in.close();
		int i = 0;
		// Finds the smallest i for which both sides shifted right by i are at most 1000. Example:
		// 4000×3000 needs i = 2, giving 1000×750.
		while (true) {
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				break;
			}
			i += 1;
		}
		/**2.重新读取图片，并且将它的指定显示像素大小高宽进行缩放，以SampleSize的指定大小。*/
		//将文件流进行重新赋值，原来用过的文件流不能再重复使用，所以要重新赋值
		in = new BufferedInputStream(new FileInputStream(new File(srcPath)));
		//设置inSampleSize，是一个比例
		options.inSampleSize = (int) Math.pow(2.0D, i);
		//设置inJustDecodeBounds为false，说明该Bitmap会分配内存，而不是空内存，可以操作该对象
		options.inJustDecodeBounds = false;
		// Sample size 2^i divides each side by that power of two, matching the shift test above.
		Bitmap scaledBitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return scaledBitmap;
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 * @param srcPath
     * @return
     * @throws IOException
     */
	public static Bitmap compressImageFromFile(String srcPath) throws IOException {
		/**1.创建一个位图工厂类图片显示类，设置不需要加载到内存*/
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		/**使用decodeFile() 从指定路径解码，由于newOpts.inJustDecodeBounds = true，bitmap将返回空*/
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		//newOpts.inJustDecodeBounds = false，说明该Bitmap会分配内存，而不是空内存，可以操作该对象
		newOpts.inJustDecodeBounds = false;
		// Only the header has been read, so outWidth and outHeight hold the full image size and no
		// pixels are allocated.
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// Landscape images scale against width 480 and portrait against height 800. Example:
		// 1920×1080 gives be = 4, and 1080×1920 gives be = 2. A square image (w == h) matches
		// neither branch and keeps be = 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Integer division cannot reach zero past the size checks, but the guard keeps the sample
		// size at least 1.
		if (be <= 0) be = 1;
		newOpts.inSampleSize = be;
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		// This second decode allocates the down-sampled bitmap; it returns null if the file cannot
		// be decoded.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	/**
	 * 将图片保存到指定目录
	 * @param bm
	 * @param savePath
	 * @param fileName
     * @return
     */
	public static File saveFile(Bitmap bm, String savePath, String fileName) throws Exception {
		File dirFile = new File(savePath);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level, so a missing parent makes the
			// FileOutputStream below throw.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(savePath, fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			// JPEG at quality 80 overwrites any existing file of that name; the finally block
			// closes the stream even if compress or flush throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		return myCaptureFile;
	}


}
