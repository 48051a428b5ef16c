/*
 * Reads the trailing 54-byte block of a file and, when its two-byte marker matches, unscrambles
 * the 52 data bytes into a 32-byte Base64 text. If the decoded text starts with the expected
 * prefix, the remainder is parsed as hex and returned as a decimal string. A null path, a short
 * file, a missing marker or prefix, or any exception yields null.
 */
package com.mitanor.goodluck.base;

import java.io.RandomAccessFile;

public class AppChannelUtil {
	
	public static String getAppChannel(String apkfile) {
		String channel = null;
		if (apkfile != null) {
			try {
				RandomAccessFile randomAccessFile = new RandomAccessFile(apkfile, "r");
				// 文件末尾54字节：前2个字节为渠道标识0x0034，后52字节为渠道数据。
				int pkgLen = 54;
				if (randomAccessFile.length() < pkgLen) { // 如果不长于渠道块，则不可能有channel数据存在
					randomAccessFile.close();
				} else {
					byte[] buf = new byte[pkgLen];
					// Seeking to length minus 54 makes the read cover exactly the trailing block.
					randomAccessFile.seek(randomAccessFile.length() - pkgLen);
					randomAccessFile.read(buf);
					randomAccessFile.close();
					// The marker is checked low byte first, so 0x0034 is stored little-endian.
					if (buf[1] == 0 && buf[0] == 0x34) {// 渠道字段存在。
						//提取后52byte数据。
						byte[] channelData = new byte[52];
						for (int i = 2; i < buf.length; i++) {
							channelData[i - 2] = buf[i];
						}
						//分成4组，每组13byte。
						byte[][] ds = new byte[4][13];
						for (int i = 0; i < 4; i++) {
							for (int j = 0; j < 13; j++) {
								ds[i][j] = channelData[(i * 13 + j)];
							}
						}
						//按顺序组合。
						byte[] byte24 = new byte[32];
						copy(decode(1, ds[0]), 0, byte24, 0, 6);
						copy(decode(2, ds[1]), 0, byte24, 6, 11);
						copy(decode(3, ds[2]), 0, byte24, 17, 7);
						copy(decode(4, ds[3]), 0, byte24, 24, 8);

						//base64解码
						byte[] decodedBytes = Base64.decodeFast(byte24);
						String channelStr = new String(decodedBytes);
						String prefix = "cornsdk:channel=";
						if (channelStr.startsWith(prefix)) {
							channelStr = channelStr.substring(prefix.length());
							//解析channel16进制值。
							String channelValueStr = channelStr;
							//转换10进制值
							int channelHex = Integer.decode("0x" + channelValueStr);
							channel = String.valueOf(channelHex);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return channel;
	}
			
	/**
	 * Each domain picks bytes from a 13-byte group in its own pattern, then reverses them.
	 */
	private static byte[] decode(int domain,byte[] fiftenByte){
		byte[] sixByte = null;

        switch (domain){
            case 1:{
                sixByte=new byte[6];
                // Only odd indices 1, 3, ..., 11 are kept, landing at positions 0 to 5.
                for (int i = 0; i < 6*2; i++) {
                    if(i%2!=0){
                        sixByte[i / 2] = fiftenByte[i];
                    }
                }
                break;
            }
            case 2: {
                sixByte=new byte[11];
                copy(fiftenByte,8,sixByte,0,5);
                copy(fiftenByte,1,sixByte,5,6);
                break;
            }
            case 3: {
                sixByte=new byte[7];
                // Only even indices 0 to 12 are kept, landing at positions 0 to 6.
                for (int i = 0; i < 7*2; i++) {
                    if(i%2==0){
                        sixByte[i / 2] = fiftenByte[i];
                    }
                }
                break;
            }
            case 4: {
                sixByte=new byte[8];
                // Indices 0, 6 and 12 come first, then indices 1 to 5.
                sixByte[0]=fiftenByte[0];sixByte[1]=fiftenByte[6];sixByte[2]=fiftenByte[12];
                copy(fiftenByte,1,sixByte,3,5);
                break;
            }
        }

		reverse(sixByte);
        return sixByte;
    }

	private static void reverse(byte[] array) {
		if (array == null) {
			return;
		}
		// Swaps from both ends inward; the middle element of an odd-length array stays put.
		for (int i = 0, j = array.length - 1; j > i; i++, j--) {
			byte tmp = array[j];
			array[j] = array[i];
			array[i] = tmp;
		}
	}
	private static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length){
		for (int i = 0; i < length; i++) {
			dest[i+destPos]=src[i+srcPos];
		}
	}
	
	//转成固定8位
	public static String toFixedHexString(int i){
		StringBuffer hexStrSB=new StringBuffer();
		String hexStr=Integer.toHexString(i);
		// Pads with leading zeros to eight digits, so 255 gives "000000ff"; negative values
		// already have eight digits and get none.
		for (int j = 0; j < 8 - hexStr.length(); j++) {
			hexStrSB.append("0");
		}
		hexStrSB.append(hexStr);
		return hexStrSB.toString();
	}
	

}
