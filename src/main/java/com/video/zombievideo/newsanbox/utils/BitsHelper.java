/*
 * Bit-counting helpers with one overload each for byte, short, int and long. countBits counts the
 * set bits by summing ever-wider bit fields. MSB and LSB fill every bit on one side of the highest
 * or lowest set bit and then count the set bits to get its index. sqareBits builds on MSB to round
 * a value up to a power of two. A zero input returns 0 from MSB, LSB and sqareBits.
 */
package com.video.zombievideo.newsanbox.utils;

public final class BitsHelper {

 public static int countBits(byte v) {
  final int mask1 = 0x55;
  final int mask2 = 0x33;
  final int mask3 = 0xF;
  // Each step adds neighbouring fields of 1, 2, 4 bits and so on into fields twice as wide, so the
  // final field holds the count. For example, 0xFF gives 0xAA (four 2s), then 0x44 (two 4s), then
  // 8. The masks drop the sign-extended bits that the shift to int brings in.
  v = (byte) ((v & mask1) + ((v >>> 1) & mask1));
  v = (byte) ((v & mask2) + ((v >>> 2) & mask2));
  v = (byte) ((v & mask3) + ((v >>> 4) & mask3));
  return v;
 }

 public static int countBits(short v) {
  final int mask1 = 0x5555;
  final int mask2 = 0x3333;
  final int mask3 = 0x0F0F;
  final int mask4 = 0x00FF;
  v = (short) ((v & mask1) + (((v >>> 1) & mask1)));
  v = (short) ((v & mask2) + ((v >>> 2) & mask2));
  v = (short) ((v & mask3) + ((v >>> 4) & mask3));
  v = (short) ((v & mask4) + ((v >>> 8) & mask4));
  return v;
 }

 public static int countBits(int v) {
  final int mask1 = 0x55555555;
  final int mask2 = 0x33333333;
  final int mask3 = 0x0F0F0F0F;
  final int mask4 = 0x00FF00FF;
  final int mask5 = 0x0000FFFF;
  v = (v & mask1) + (((v >>> 1) & mask1));
  v = (v & mask2) + ((v >>> 2) & mask2);
  v = (v & mask3) + ((v >>> 4) & mask3);
  v = (v & mask4) + ((v >>> 8) & mask4);
  v = (v & mask5) + ((v >>> 16) & mask5);
  return v;
 }

 public static int countBits(long v) {
  final long mask1 = 0x5555555555555555L;
  final long mask2 = 0x3333333333333333L;
  final long mask3 = 0x0F0F0F0F0F0F0F0FL;
  final long mask4 = 0x00FF00FF00FF00FFL;
  final long mask5 = 0x0000FFFF0000FFFFL;
  final long mask6 = 0x00000000FFFFFFFFL;
  v = (v & mask1) + (((v >>> 1) & mask1));
  v = (v & mask2) + ((v >>> 2) & mask2);
  v = (v & mask3) + ((v >>> 4) & mask3);
  v = (v & mask4) + ((v >>> 8) & mask4);
  v = (v & mask5) + ((v >>> 16) & mask5);
  v = (v & mask6) + ((v >>> 32) & mask6);
  return (int) v;
 }

 // Smears the highest set bit downwards, then counts the set bits.
 public static int MSB(byte v) {
  // A zero input returns 0, the same index as an input with only bit 0 set.
  if (v == 0) {
   return 0;
  }
  v |= v >>> 1;
  v |= v >>> 2;
  v |= v >>> 4;
  return countBits(v) - 1;
 }

 public static int MSB(short v) {
  if (v == 0) {
   return 0;
  }
  v |= v >>> 1;
  v |= v >>> 2;
  v |= v >>> 4;
  v |= v >>> 8;
  return countBits(v) - 1;
 }

 public static int MSB(int v) {
  if (v == 0) {
   return 0;
  }
  v |= v >>> 1;
  v |= v >>> 2;
  v |= v >>> 4;
  v |= v >>> 8;
  v |= v >>> 16;
  // For example, 20 (binary 10100) is smeared to 11111, which has five set bits, so the result is
  // index 4.
  return countBits(v) - 1;
 }

 public static int MSB(long v) {
  if (v == 0) {
   return 0;
  }
  v |= v >>> 1;
  v |= v >>> 2;
  v |= v >>> 4;
  v |= v >>> 8;
  v |= v >>> 16;
  v |= v >>> 32;
  return countBits(v) - 1;
 }

 // Smears the lowest set bit upwards; the cleared bits below it give its index.
 public static int LSB(byte v) {
  if (v == 0) {
   return 0;
  }
  v |= v << 1;
  v |= v << 2;
  v |= v << 4;
  return 8 - countBits(v);
 }

 public static int LSB(short v) {
  if (v == 0) {
   return 0;
  }
  v |= v << 1;
  v |= v << 2;
  v |= v << 4;
  v |= v << 8;
  return 16 - countBits(v);
 }

 public static int LSB(int v) {
  if (v == 0) {
   return 0;
  }
  v |= v << 1;
  v |= v << 2;
  v |= v << 4;
  v |= v << 8;
  v |= v << 16;
  // For example, 12 (binary 1100) is smeared to bits 2 through 31, which is 30 set bits, so 32 -
  // 30 = 2, the index of the lowest set bit.
  return 32 - countBits(v);
 }

 public static int LSB(long v) {
  if (v == 0) {
   return 0;
  }
  v |= v << 1;
  v |= v << 2;
  v |= v << 4;
  v |= v << 8;
  v |= v << 16;
  v |= v << 32;
  return 64 - countBits(v);
 }

 public static int sqareBits(byte v) {
  // The addition binds tighter than the shift, so this is 1 << (MSB(v - 1) + 1), the smallest
  // power of two not below v. For example, 5 gives MSB(4) = 2 and then 8, and 8 gives MSB(7) = 2
  // and also 8.
  return v == 0 ? 0 : 1 << MSB(v - 1) + 1;
 }

 public static int sqareBits(short v) {
  return v == 0 ? 0 : 1 << MSB(v - 1) + 1;
 }

 public static int sqareBits(int v) {
  return v == 0 ? 0 : 1 << MSB(v - 1) + 1;
 }

 public static int sqareBits(long v) {
  return v == 0 ? 0 : 1 << MSB(v - 1) + 1;
 }
}
