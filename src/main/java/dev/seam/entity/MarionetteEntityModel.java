/*
 * Defines a jointed figure hanging from a wooden cross, with its layout and a looping idle motion.
 * getTexturedModelData builds a tree of eight named groups under one root, each holding thin or
 * box-shaped pieces, and packs it with a 512 by 512 texture size. The constructor receives the
 * root built from that layout and keeps a handle to each group by name. method_2819 overwrites
 * group rotation fields from sine waves of animationProgress and the head angles. method_2828
 * draws the whole tree from root, so a pose must be set before drawing to be seen.
 */
package dev.seam.entity;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_583;
import net.minecraft.class_630;

/**
 * Marionette Entity Model
 * Idle animation:
 * - Body: breathing sway
 * - Arms: subtle pendulum motion
 * - Strings: gentle swaying
 */
public class MarionetteEntityModel extends class_583<MarionetteEntity> {
	/**
	 * Top of the tree; drawing this draws every group and piece below it, because the other fields
	 * are children fetched from it.
	 */
	private final class_630 root;
	private final class_630 head;
	private final class_630 body;
	private final class_630 leftArm;
	private final class_630 rightArm;
	private final class_630 leftLeg;
	private final class_630 rightLeg;
	/**
	 * Group holding the two crossed bars. It is a sibling of the strings group, not its parent, so
	 * rotating it leaves the strings in place.
	 */
	private final class_630 cross;
	/**
	 * Group holding every string strip; all its pieces turn together about the root origin when
	 * method_2819 sets its rotation.
	 */
	private final class_630 strings;

	/**
	 * Expects a root built from getTexturedModelData's layout; each name looked up here must match
	 * a name given to method_32117 directly on the root there.
	 */
	public MarionetteEntityModel(class_630 root) {
		this.root = root;
		// These handles refer to the same objects root draws, so rotations written to them in
		// method_2819 show up when method_2828 renders root.
		this.head = root.method_32086("head");
		this.body = root.method_32086("body");
		this.leftArm = root.method_32086("left_arm");
		this.rightArm = root.method_32086("right_arm");
		this.leftLeg = root.method_32086("left_leg");
		this.rightLeg = root.method_32086("right_leg");
		this.cross = root.method_32086("cross");
		this.strings = root.method_32086("strings");
	}

	/**
	 * Builds the whole layout as data: each group is added to the root with an empty builder and
	 * only a position, so it acts as a pivot. Its pieces are added as children with their own
	 * offset, box and optional rotation in radians. Child offsets are relative to the group's
	 * pivot, so rotating a group swings its pieces about that point. For example, head sits at y
	 * -25.6 and head_1 is offset by -4.36, putting that piece's origin near y -29.96 in root
	 * space.
	 */
	public static class_5607 getTexturedModelData() {
		class_5609 modelData = new class_5609();
		// Root part that every group below is attached to; its children are the eight names the
		// constructor looks up.
		class_5610 root = modelData.method_32111();
		
		// ========== HEAD ==========
		class_5610 head = root.method_32117("head", class_5606.method_32108(), 
			class_5603.method_32090(0.0F, -25.6F, -1.0F));
		
		// Thin face plate, 0.04 deep, starting at z -3.28, which is 0.03 in front of head_2's
		// front at -3.25; both share the same offset and tilt so the plate stays flush with the
		// block.
		head.method_32117("head_1", class_5606.method_32108().method_32101(280, 0).method_32097(-4.0F, -4.0F, -3.28F, 8.0F, 10.5F, 0.04F), 
			class_5603.method_32091(0.0F, -4.36F, -2.01F, 0.3054F, 0.0F, 0.0F));
		
		// Main 8 by 8 by 8 head block, tilted by the same 0.3054 about x as head_1.
		head.method_32117("head_2", class_5606.method_32108().method_32101(224, 0).method_32097(-4.0F, -3.0F, -3.25F, 8.0F, 8.0F, 8.0F), 
			class_5603.method_32091(0.0F, -4.36F, -2.01F, 0.3054F, 0.0F, 0.0F));
		
		// ========== BODY ==========
		class_5610 body = root.method_32117("body", class_5606.method_32108(), 
			class_5603.method_32090(0.0F, -18.0F, 0.0F));
		
		// Lower torso block tilted back by -0.1309, while body_2 above tilts forward by 0.2182.
		body.method_32117("body_1", class_5606.method_32108().method_32101(361, 0).method_32097(-4.0F, 0.1F, -2.0F, 8.0F, 4.0F, 4.0F), 
			class_5603.method_32091(0.0F, 0.51F, 0.58F, -0.1309F, 0.0F, 0.0F));
		
		body.method_32117("body_2", class_5606.method_32108().method_32101(256, 0).method_32097(-4.0F, -4.0F, -1.75F, 8.0F, 8.0F, 4.0F), 
			class_5603.method_32091(0.0F, -3.34F, -0.53F, 0.2182F, 0.0F, 0.0F));
		
		// ========== LEFT ARM ==========
		class_5610 leftArm = root.method_32117("left_arm", class_5606.method_32108(), 
			class_5603.method_32090(-5.0F, -24.0F, -0.75F));
		
		// Left arm pieces mirror the right arm's outer three, right_arm_1, right_arm_5 and
		// right_arm_6: x offsets and z rotations flip sign, e.g. -10.14 with -0.4538 here against
		// 10.14 with 0.4538.
		leftArm.method_32117("left_arm_1", class_5606.method_32108().method_32101(403, 0).method_32097(-0.75F, -1.75F, -2.0F, 2.0F, 4.0F, 4.0F), 
			class_5603.method_32091(-10.14F, 3.87F, 0.0F, 0.0F, 0.0F, -0.4538F));
		
		leftArm.method_32117("left_arm_2", class_5606.method_32108().method_32101(463, 0).method_32097(-2.75F, -3.0F, -2.0F, 5.0F, 4.0F, 4.0F), 
			class_5603.method_32091(-6.01F, 3.91F, 0.0F, 0.0F, 0.0F, -0.2356F));
		
		leftArm.method_32117("left_arm_3", class_5606.method_32108().method_32101(433, 0).method_32097(-2.75F, -1.6F, -2.0F, 5.0F, 4.0F, 4.0F), 
			class_5603.method_32091(-2.0F, 0.5F, 0.0F, 0.0F, 0.0F, -0.6283F));
		
		// ========== RIGHT ARM ==========
		class_5610 rightArm = root.method_32117("right_arm", class_5606.method_32108(), 
			class_5603.method_32090(5.0F, -24.0F, -0.75F));
		
		// The right arm has six pieces against the left's three; right_arm_2 to right_arm_4 add
		// the extra parts.
		rightArm.method_32117("right_arm_1", class_5606.method_32108().method_32101(451, 0).method_32097(-1.25F, -1.75F, -2.0F, 2.0F, 4.0F, 4.0F), 
			class_5603.method_32091(10.14F, 3.87F, 0.0F, 0.0F, 0.0F, 0.4538F));
		
		// right_arm_2, right_arm_3 and right_arm_4 share one offset and rotation, so they stay
		// rigidly aligned to each other and differ only in box placement.
		rightArm.method_32117("right_arm_2", class_5606.method_32108().method_32101(487, 0).method_32097(-1.25F, 0.35F, -3.1F, 1.25F, 1.25F, 5.0F), 
			class_5603.method_32091(12.0F, 4.0F, 0.75F, 0.0F, 0.0F, 0.4363F));
		
		rightArm.method_32117("right_arm_3", class_5606.method_32108().method_32101(0, 48).method_32097(-1.25F, 0.75F, -9.35F, 3.5F, 0.5F, 6.25F), 
			class_5603.method_32091(12.0F, 4.0F, 0.75F, 0.0F, 0.0F, 0.4363F));
		
		rightArm.method_32117("right_arm_4", class_5606.method_32108().method_32101(208, 48).method_32097(-1.0F, 0.4F, 0.65F, 1.25F, 1.1F, 1.35F), 
			class_5603.method_32091(12.0F, 4.0F, 0.75F, 0.0F, 0.0F, 0.4363F));
		
		rightArm.method_32117("right_arm_5", class_5606.method_32108().method_32101(415, 0).method_32097(-2.25F, -3.0F, -2.0F, 5.0F, 4.0F, 4.0F), 
			class_5603.method_32091(6.01F, 3.91F, 0.0F, 0.0F, 0.0F, 0.2356F));
		
		rightArm.method_32117("right_arm_6", class_5606.method_32108().method_32101(385, 0).method_32097(-2.25F, -1.6F, -2.0F, 5.0F, 4.0F, 4.0F), 
			class_5603.method_32091(2.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.6283F));
		
		// ========== LEFT LEG ==========
		class_5610 leftLeg = root.method_32117("left_leg", class_5606.method_32108(), 
			class_5603.method_32090(-1.87F, -13.6F, -0.38F));
		
		// Legs are mirror pairs: each right piece flips the sign of the x offset and of the y and
		// z rotations of its left counterpart.
		leftLeg.method_32117("left_leg_1", class_5606.method_32108().method_32101(36, 48).method_32097(-2.0F, -1.0F, -1.9F, 4.0F, 2.0F, 4.0F), 
			class_5603.method_32091(-2.78F, 10.6F, 1.48F, 0.6283F, -0.0175F, 0.0F));
		
		leftLeg.method_32117("left_leg_2", class_5606.method_32108().method_32101(329, 0).method_32097(-2.34F, -2.5F, -1.7F, 4.0F, 5.0F, 4.0F), 
			class_5603.method_32091(-1.69F, 7.46F, 0.38F, 0.1309F, 0.0017F, 0.3491F));
		
		leftLeg.method_32117("left_leg_3", class_5606.method_32108().method_32101(297, 0).method_32097(-0.9F, -2.25F, -2.0F, 4.0F, 5.0F, 4.0F), 
			class_5603.method_32091(-1.63F, 2.1F, 0.38F, 0.0F, 0.0F, 0.2182F));
		
		// ========== RIGHT LEG ==========
		class_5610 rightLeg = root.method_32117("right_leg", class_5606.method_32108(), 
			class_5603.method_32090(1.87F, -13.6F, -0.38F));
		
		// Same foot box as left_leg_1 at x 2.78 instead of -2.78, with y rotation 0.0175 instead
		// of -0.0175.
		rightLeg.method_32117("right_leg_1", class_5606.method_32108().method_32101(20, 48).method_32097(-2.0F, -1.0F, -1.9F, 4.0F, 2.0F, 4.0F), 
			class_5603.method_32091(2.78F, 10.6F, 1.48F, 0.6283F, 0.0175F, 0.0F));
		
		rightLeg.method_32117("right_leg_2", class_5606.method_32108().method_32101(313, 0).method_32097(-1.66F, -2.5F, -1.7F, 4.0F, 5.0F, 4.0F), 
			class_5603.method_32091(1.69F, 7.46F, 0.38F, 0.1309F, -0.0017F, -0.3491F));
		
		rightLeg.method_32117("right_leg_3", class_5606.method_32108().method_32101(345, 0).method_32097(-3.1F, -2.25F, -2.0F, 4.0F, 5.0F, 4.0F), 
			class_5603.method_32091(1.63F, 2.1F, 0.38F, 0.0F, 0.0F, -0.2182F));
		
		// ========== CROSS ==========
		class_5610 cross = root.method_32117("cross", class_5606.method_32108(), 
			class_5603.method_32090(0.0F, -52.0F, 0.0F));
		
		// Both bars are 10 by 2 by 46. This one is turned by 1.5708 about x and z, a quarter turn
		// each, plus 1.5272 about y, so it lies across the other bar.
		cross.method_32117("cross_1", class_5606.method_32108().method_32101(112, 0).method_32097(-5.0F, -0.75F, -23.0F, 10.0F, 2.0F, 46.0F), 
			class_5603.method_32091(0.0F, 0.25F, 0.0F, 1.5708F, 1.5272F, 1.5708F));
		
		// Second bar, only slightly tilted by 0.0489 about x and offset -4 in x.
		cross.method_32117("cross_2", class_5606.method_32108().method_32101(0, 0).method_32097(-1.0F, -2.0F, -23.0F, 10.0F, 2.0F, 46.0F), 
			class_5603.method_32091(-4.0F, 0.5F, 0.0F, 0.0489F, 0.0F, 0.0F));
		
		// ========== STRINGS ==========
		class_5610 strings = root.method_32117("strings", class_5606.method_32108(), 
			class_5603.method_32090(0.0F, 0.0F, 0.0F));
		
		// Vertical strings
		strings.method_32117("strings_1", class_5606.method_32108().method_32101(148, 48).method_32097(-0.5F, -2.0F, 0.09F, 1.0F, 5.25F, 0.01F), 
			class_5603.method_32091(0.1F, -46.28F, 11.86F, -0.0873F, 0.0F, 0.0F));
		// Each string is a strip 1 wide and 0.01 deep, so it reads as a flat line; position and
		// tilt come from the offset given with it.
		strings.method_32117("strings_2", class_5606.method_32108().method_32101(151, 48).method_32097(-0.5F, -2.62F, -0.12F, 1.0F, 5.25F, 0.01F), 
			class_5603.method_32091(0.1F, -40.42F, 11.44F, -0.1309F, 0.0F, 0.0F));
		strings.method_32117("strings_3", class_5606.method_32108().method_32101(193, 48).method_32097(-0.5F, -2.62F, -0.37F, 1.0F, 4.75F, 0.01F), 
			class_5603.method_32091(0.1F, -35.23F, 10.64F, -0.2618F, 0.0F, 0.0F));
		strings.method_32117("strings_4", class_5606.method_32108().method_32101(154, 48).method_32097(-0.5F, -2.38F, 0.24F, 1.0F, 5.75F, 0.01F), 
			class_5603.method_32091(0.1F, -31.61F, 8.4F, -0.5236F, 0.0F, 0.0F));
		strings.method_32117("strings_5", class_5606.method_32108().method_32101(196, 48).method_32097(-0.5F, -2.37F, -0.08F, 1.0F, 4.75F, 0.01F), 
			class_5603.method_32091(0.1F, -27.66F, 5.08F, -1.0908F, 0.0F, 0.0F));
		strings.method_32117("strings_6", class_5606.method_32108().method_32101(187, 48).method_32097(-0.5F, -3.0F, -0.01F, 1.0F, 4.0F, 0.01F), 
			class_5603.method_32091(0.1F, -49.25F, 12.26F, -0.1309F, 0.0F, 0.0F));
		strings.method_32117("strings_7", class_5606.method_32108().method_32101(175, 48).method_32097(-0.5F, 0.0F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(0.3F, -21.97F, 4.99F, -0.6109F, 0.0F, 0.0F));
		// strings_8 and strings_9 share one offset and tilt; strings_9 covers box y 0 to 5 and
		// this one 5 to 10, so they join into one 10-long line.
		strings.method_32117("strings_8", class_5606.method_32108().method_32101(172, 48).method_32097(-0.5F, 5.0F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(0.3F, -30.63F, 9.99F, -0.5236F, 0.0F, 0.0F));
		strings.method_32117("strings_9", class_5606.method_32108().method_32101(169, 48).method_32097(-0.5F, 0.0F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(0.3F, -30.63F, 9.99F, -0.5236F, 0.0F, 0.0F));
		strings.method_32117("strings_10", class_5606.method_32108().method_32101(163, 48).method_32097(-0.5F, -2.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(0.3F, -32.84F, 11.14F, -0.48F, 0.0F, 0.0F));
		strings.method_32117("strings_11", class_5606.method_32108().method_32101(166, 48).method_32097(-0.5F, 0.0F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(0.3F, -39.5F, 14.6F, -0.48F, 0.0F, 0.0F));
		// Paired with strings_13 on the same transform: strings_13 runs from y 0.13 for 5.5,
		// ending at 5.63, where this one starts, so the two meet end to end.
		strings.method_32117("strings_12", class_5606.method_32108().method_32101(160, 48).method_32097(-0.3F, 5.63F, 0.1F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(0.1F, -49.66F, 17.7F, -0.3054F, 0.0F, 0.0F));
		strings.method_32117("strings_13", class_5606.method_32108().method_32101(157, 48).method_32097(-0.3F, 0.13F, 0.1F, 1.0F, 5.5F, 0.01F), 
			class_5603.method_32091(0.1F, -49.66F, 17.7F, -0.3054F, 0.0F, 0.0F));
		strings.method_32117("strings_14", class_5606.method_32108().method_32101(199, 48).method_32097(-0.3F, -2.12F, 0.1F, 1.0F, 4.5F, 0.01F), 
			class_5603.method_32091(0.1F, -51.66F, 17.7F, -0.0436F, 0.0F, 0.0F));
		
		// Diagonal strings
		strings.method_32117("strings_15", class_5606.method_32108().method_32101(94, 48).method_32097(-0.5F, 21.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-3.75F, -49.25F, -0.74F, 0.0F, 0.0F, 0.2182F));
		// strings_15 to strings_20 share one pivot and a 0.2182 roll and differ only in box y
		// start, stepping by 5 from 21.5 down to 1.5 with a 5-tall segment each, then a 3-tall one
		// from -1.5, so together they form one continuous slanted line.
		strings.method_32117("strings_16", class_5606.method_32108().method_32101(88, 48).method_32097(-0.5F, 16.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-3.75F, -49.25F, -0.74F, 0.0F, 0.0F, 0.2182F));
		strings.method_32117("strings_17", class_5606.method_32108().method_32101(82, 48).method_32097(-0.5F, 11.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-3.75F, -49.25F, -0.74F, 0.0F, 0.0F, 0.2182F));
		strings.method_32117("strings_18", class_5606.method_32108().method_32101(76, 48).method_32097(-0.5F, 6.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-3.75F, -49.25F, -0.74F, 0.0F, 0.0F, 0.2182F));
		strings.method_32117("strings_19", class_5606.method_32108().method_32101(73, 48).method_32097(-0.5F, 1.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-3.75F, -49.25F, -0.74F, 0.0F, 0.0F, 0.2182F));
		strings.method_32117("strings_20", class_5606.method_32108().method_32101(202, 48).method_32097(-0.5F, -1.5F, -0.01F, 1.0F, 3.0F, 0.01F), 
			class_5603.method_32091(-3.75F, -49.25F, -0.74F, 0.0F, 0.0F, 0.2182F));
		
		// strings_21 to strings_26 repeat the previous six at x 3.75 with roll -0.2182, mirroring
		// that line on the other side.
		strings.method_32117("strings_21", class_5606.method_32108().method_32101(509, 0).method_32097(-0.5F, 21.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(3.75F, -49.25F, -0.74F, 0.0F, 0.0F, -0.2182F));
		strings.method_32117("strings_22", class_5606.method_32108().method_32101(97, 48).method_32097(-0.5F, 16.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(3.75F, -49.25F, -0.74F, 0.0F, 0.0F, -0.2182F));
		strings.method_32117("strings_23", class_5606.method_32108().method_32101(91, 48).method_32097(-0.5F, 11.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(3.75F, -49.25F, -0.74F, 0.0F, 0.0F, -0.2182F));
		strings.method_32117("strings_24", class_5606.method_32108().method_32101(85, 48).method_32097(-0.5F, 6.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(3.75F, -49.25F, -0.74F, 0.0F, 0.0F, -0.2182F));
		strings.method_32117("strings_25", class_5606.method_32108().method_32101(79, 48).method_32097(-0.5F, 1.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(3.75F, -49.25F, -0.74F, 0.0F, 0.0F, -0.2182F));
		strings.method_32117("strings_26", class_5606.method_32108().method_32101(205, 48).method_32097(-0.5F, -1.5F, -0.01F, 1.0F, 3.0F, 0.01F), 
			class_5603.method_32091(3.75F, -49.25F, -0.74F, 0.0F, 0.0F, -0.2182F));
		
		// Cross connectors
		strings.method_32117("strings_27", class_5606.method_32108().method_32101(503, 0).method_32097(-15.25F, 24.75F, -0.75F, 1.0F, 6.0F, 0.01F), 
			class_5603.method_32090(0.0F, -52.0F, 0.0F));
		// strings_27 to strings_30 sit at the cross's height of -52 but belong to the strings
		// group, so they follow its sway rather than the cross's rotation; their box y starts step
		// by 5 from 24.75 to 9.75.
		strings.method_32117("strings_28", class_5606.method_32108().method_32101(64, 48).method_32097(-15.25F, 19.75F, -0.75F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32090(0.0F, -52.0F, 0.0F));
		strings.method_32117("strings_29", class_5606.method_32108().method_32101(58, 48).method_32097(-15.25F, 14.75F, -0.75F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32090(0.0F, -52.0F, 0.0F));
		strings.method_32117("strings_30", class_5606.method_32108().method_32101(52, 48).method_32097(-15.25F, 9.75F, -0.75F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32090(0.0F, -52.0F, 0.0F));
		// These hanging lines are placed by the part offset instead of the box offset; for example
		// strings_31 at y -44.75 and strings_32 at -49.25 line up with the 5-unit steps above.
		strings.method_32117("strings_31", class_5606.method_32108().method_32101(506, 0).method_32097(-0.5F, -2.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32090(-14.75F, -44.75F, -0.74F));
		strings.method_32117("strings_32", class_5606.method_32108().method_32101(178, 48).method_32097(-0.5F, -2.0F, -0.01F, 1.0F, 4.0F, 0.01F), 
			class_5603.method_32090(-14.75F, -49.25F, -0.74F));
		
		// Right-side hanging lines: strings_34 and strings_35 use the -52 pivot with box x 14.25,
		// while strings_33, strings_36, strings_37 and strings_38 use a pivot at x 14.75.
		strings.method_32117("strings_33", class_5606.method_32108().method_32101(500, 0).method_32097(-0.5F, -3.0F, -0.01F, 1.0F, 6.0F, 0.01F), 
			class_5603.method_32090(14.75F, -24.25F, -0.74F));
		strings.method_32117("strings_34", class_5606.method_32108().method_32101(70, 48).method_32097(14.25F, 19.75F, -0.75F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32090(0.0F, -52.0F, 0.0F));
		strings.method_32117("strings_35", class_5606.method_32108().method_32101(67, 48).method_32097(14.25F, 14.75F, -0.75F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32090(0.0F, -52.0F, 0.0F));
		strings.method_32117("strings_36", class_5606.method_32108().method_32101(61, 48).method_32097(-0.5F, -2.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32090(14.75F, -39.75F, -0.74F));
		strings.method_32117("strings_37", class_5606.method_32108().method_32101(55, 48).method_32097(-0.5F, -2.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32090(14.75F, -44.75F, -0.74F));
		strings.method_32117("strings_38", class_5606.method_32108().method_32101(190, 48).method_32097(-0.5F, -2.0F, -0.01F, 1.0F, 4.0F, 0.01F), 
			class_5603.method_32090(14.75F, -49.25F, -0.74F));
		
		// Angled strings
		strings.method_32117("strings_39", class_5606.method_32108().method_32101(139, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-3.61F, -14.9F, 6.09F, -0.2671F, -0.1722F, -0.0152F));
		// Left angled strings run in steps of about 4.4 to 4.8 in y from near -9.65 up to -49.05,
		// each tilted to follow the slope toward the cross.
		strings.method_32117("strings_40", class_5606.method_32108().method_32101(484, 0).method_32097(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 0.01F), 
			class_5603.method_32091(-3.11F, -9.65F, 3.64F, -0.5726F, -0.1722F, -0.0152F));
		strings.method_32117("strings_41", class_5606.method_32108().method_32101(133, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-3.81F, -19.76F, 6.81F, -0.049F, -0.1722F, -0.0152F));
		strings.method_32117("strings_42", class_5606.method_32108().method_32101(127, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-4.92F, -24.18F, 6.65F, 0.0754F, -0.155F, -0.5015F));
		strings.method_32117("strings_43", class_5606.method_32108().method_32101(121, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-7.27F, -28.58F, 6.28F, 0.0754F, -0.155F, -0.5015F));
		strings.method_32117("strings_44", class_5606.method_32108().method_32101(115, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-9.77F, -32.87F, 5.88F, 0.0887F, -0.1479F, -0.5895F));
		strings.method_32117("strings_45", class_5606.method_32108().method_32101(109, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-12.48F, -37.05F, 5.44F, 0.0887F, -0.1479F, -0.5895F));
		strings.method_32117("strings_46", class_5606.method_32108().method_32101(100, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-15.2F, -41.22F, 5.0F, 0.0887F, -0.1479F, -0.5895F));
		strings.method_32117("strings_47", class_5606.method_32108().method_32101(103, 48).method_32097(-0.5F, -2.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(-17.91F, -45.4F, 4.57F, 0.0887F, -0.1479F, -0.5895F));
		strings.method_32117("strings_48", class_5606.method_32108().method_32101(181, 48).method_32097(-0.5F, -2.0F, 0.0F, 1.0F, 4.0F, 0.01F), 
			class_5603.method_32091(-19.61F, -49.05F, 3.46F, 0.5273F, -0.1133F, -0.2839F));
		
		// Right angled strings mirror the left ones: same y and z, x negated and the y and z
		// rotations flipped, e.g. strings_49 matches strings_42 at 4.92 against -4.92.
		strings.method_32117("strings_49", class_5606.method_32108().method_32101(136, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(4.92F, -24.18F, 6.65F, 0.0754F, 0.155F, 0.5015F));
		strings.method_32117("strings_50", class_5606.method_32108().method_32101(142, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(3.81F, -19.76F, 6.81F, -0.049F, 0.1722F, 0.0152F));
		strings.method_32117("strings_51", class_5606.method_32108().method_32101(145, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(3.61F, -14.9F, 6.09F, -0.2671F, 0.1722F, 0.0152F));
		strings.method_32117("strings_52", class_5606.method_32108().method_32101(481, 0).method_32097(-0.5F, -3.5F, 0.0F, 1.0F, 7.0F, 0.01F), 
			class_5603.method_32091(3.11F, -9.65F, 3.64F, -0.5726F, 0.1722F, 0.0152F));
		strings.method_32117("strings_53", class_5606.method_32108().method_32101(130, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(7.27F, -28.58F, 6.28F, 0.0754F, 0.155F, 0.5015F));
		strings.method_32117("strings_54", class_5606.method_32108().method_32101(124, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(9.77F, -32.87F, 5.88F, 0.0887F, 0.1479F, 0.5895F));
		strings.method_32117("strings_55", class_5606.method_32108().method_32101(118, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(12.48F, -37.05F, 5.44F, 0.0887F, 0.1479F, 0.5895F));
		strings.method_32117("strings_56", class_5606.method_32108().method_32101(112, 48).method_32097(-0.5F, -2.5F, 0.0F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(15.2F, -41.22F, 5.0F, 0.0887F, 0.1479F, 0.5895F));
		strings.method_32117("strings_57", class_5606.method_32108().method_32101(106, 48).method_32097(-0.5F, -2.5F, -0.01F, 1.0F, 5.0F, 0.01F), 
			class_5603.method_32091(17.91F, -45.4F, 4.57F, 0.0887F, 0.1479F, 0.5895F));
		strings.method_32117("strings_58", class_5606.method_32108().method_32101(184, 48).method_32097(-0.5F, -2.0F, 0.0F, 1.0F, 4.0F, 0.01F), 
			class_5603.method_32091(19.61F, -49.05F, 3.46F, 0.5273F, 0.1133F, 0.2839F));
		
		// Packs the layout with a 512 by 512 texture size; every piece's two texture ints above
		// are offsets within that sheet.
		return class_5607.method_32110(modelData, 512, 512);
	}

	/**
	 * Sets absolute rotations on each call instead of adding to them, so the pose depends only on
	 * animationProgress, headYaw and headPitch. The waves use different rates, so they drift in
	 * and out of step: a rate r gives a period of 2π/r, e.g. 0.015 repeats about every 418.9 units
	 * of animationProgress and 0.025 about every 251.3. Rotation fields not assigned here are left
	 * at whatever value they already hold.
	 */
	@Override
	public void method_2819(MarionetteEntity entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		// Idle animation: swaying strings and arms
		float sway = (float) Math.sin(animationProgress * 0.015F) * 0.15F;
		// Arm wave has a higher amplitude than sway, 0.25 against 0.15, and a shorter period,
		// about 251.3 against 418.9 units.
		float armSway = (float) Math.sin(animationProgress * 0.025F) * 0.25F;
		
		// Body breathing
		this.body.field_3674 = sway;
		// Body turns on field_3675 by 0.4 of sway, so at the sway peak of 0.15 this is 0.06.
		this.body.field_3675 = sway * 0.4F;
		
		// Arms subtle movement
		this.leftArm.field_3674 = -armSway;
		// Opposite signs make the two arms swing as a mirrored pair, e.g. at armSway 0.25 the left
		// gets -0.25 and the right 0.25.
		this.rightArm.field_3674 = armSway;
		
		// Legs minimal sway
		this.leftLeg.field_3654 = sway * 1.5F;
		// Legs get 1.5 times sway with opposite signs, up to 0.225 each way at the sway peak.
		this.rightLeg.field_3654 = -sway * 1.5F;
		
		// Head follows look direction slightly
		this.head.field_3675 = (float)Math.toRadians(headYaw) * 0.5F;
		// headPitch arrives in degrees; 30 degrees gives about 0.5236 radians, times 0.3 about
		// 0.157, plus up to 0.045 from sway. headYaw likewise, e.g. 40 degrees becomes about
		// 0.349.
		this.head.field_3654 = (float)Math.toRadians(headPitch) * 0.3F + sway * 0.3F;
		
		// Cross subtle rotation
		this.cross.field_3675 = -sway * 0.3F;
		// The slowest wave here: rate 0.008 repeats about every 785.4 units of animationProgress,
		// with amplitude 0.05.
		this.cross.field_3654 = (float) Math.sin(animationProgress * 0.008F) * 0.05F;
		
		// Strings wave animation
		float stringSway = (float) Math.sin(animationProgress * 0.02F) * 0.08F;
		// Rotates the whole strings group about the root origin; pieces far from that origin, like
		// the ones near y -52, move more for the same angle.
		this.strings.field_3674 = stringSway;
	}

	/**
	 * Draws from root so every group and piece is emitted with the rotations last written by
	 * method_2819; light, overlay and the colour values are handed on to root unchanged.
	 */
	public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
		this.root.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
	}
}
