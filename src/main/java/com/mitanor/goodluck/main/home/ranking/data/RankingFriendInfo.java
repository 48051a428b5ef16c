/*
 * Holds a user's own ranking entry (overtake text, star, user id, rank, score, names, avatar)
 * together with a list of friends' entries. Each friend entry is a RankInfo, which repeats the
 * user fields and adds like, bless and average-score values. Both classes are plain mutable
 * holders: every field has a getter and a setter, and no method validates or computes anything.
 */
package com.mitanor.goodluck.main.home.ranking.data;

import java.util.List;

public class RankingFriendInfo {
	
	/*
	 * 自己与好友的关系，第几名
	 */
	private String OverTakes;
	
	/*
	 * 星
	 */
	private int Star;
	
	/*
	 * 用户Id
	 */
	private int UserId;
	
	/*
	 * 排名
	 */
	private int Rank;
	
	/*
	 * 积分
	 */
	private int Score;
	
	/*
	 * 别名
	 */
	private String NickName;
	
	/*
	 * 真名
	 */
	private String TrueName;
	
	/*
	 * 头像名字
	 */
	private String UserAvatar;
	
	/*
	 * 好友的排名
	 */
	private List<RankInfo> FriendsRank;

	/**
	 * The accessors use bean-style names such as getUserId, while the fields themselves keep
	 * capitalised names such as UserId.
	 */
	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getOverTakes() {
		return OverTakes;
	}

	public void setOverTakes(String overTakes) {
		OverTakes = overTakes;
	}

	public int getStar() {
		return Star;
	}

	public void setStar(int star) {
		Star = star;
	}

	public int getRank() {
		return Rank;
	}

	public void setRank(int rank) {
		Rank = rank;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getUserAvatar() {
		return UserAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}

	/**
	 * The list reference is stored and returned as given, not copied, and is null until it is set.
	 */
	public List<RankInfo> getFriendsRank() {
		return FriendsRank;
	}

	public void setFriendsRank(List<RankInfo> friendsRank) {
		FriendsRank = friendsRank;
	}

	
	/**
	 * RankInfo is a non-static inner class, so each instance needs an enclosing RankingFriendInfo.
	 * Outside an instance it is created with outer.new RankInfo().
	 */
	public class RankInfo{
		private int UserId;
		
		private String NickName;
		
		private String TrueName;
		
		private int Rank;
		
		private int Star;
		
		private int Score;
		
		private String UserAvatar;
		
		private int LikeCount;
		
		/**
		 * IsLike is held as an int, not a boolean, and is passed through unchanged.
		 */
		private int IsLike;
		
		private int ReceiveBlessCount;
		
		/**
		 * AverageScore is the only floating-point field; Score and the other counts are ints.
		 */
		private double AverageScore;

		public double getAverageScore() {
			return AverageScore;
		}

		public void setAverageScore(double averageScore) {
			AverageScore = averageScore;
		}

		public int getReceiveBlessCount() {
			return ReceiveBlessCount;
		}

		public void setReceiveBlessCount(int receiveBlessCount) {
			ReceiveBlessCount = receiveBlessCount;
		}

		public int getUserId() {
			return UserId;
		}

		public void setUserId(int userId) {
			UserId = userId;
		}

		public String getNickName() {
			return NickName;
		}

		public void setNickName(String nickName) {
			NickName = nickName;
		}

		public String getTrueName() {
			return TrueName;
		}

		public void setTrueName(String trueName) {
			TrueName = trueName;
		}

		public int getRank() {
			return Rank;
		}

		public void setRank(int rank) {
			Rank = rank;
		}

		public int getStar() {
			return Star;
		}

		public void setStar(int star) {
			Star = star;
		}

		public int getScore() {
			return Score;
		}

		public void setScore(int score) {
			Score = score;
		}

		public String getUserAvatar() {
			return UserAvatar;
		}

		public void setUserAvatar(String userAvatar) {
			UserAvatar = userAvatar;
		}

		public int getLikeCount() {
			return LikeCount;
		}

		public void setLikeCount(int likeCount) {
			LikeCount = likeCount;
		}

		public int getIsLike() {
			return IsLike;
		}

		public void setIsLike(int isLike) {
			IsLike = isLike;
		}
		
	}

}
