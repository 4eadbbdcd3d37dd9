package com.scoreboard.model;

/** Stand-in for the leaderboard service's row: position, name and score as text. */
public class LeaderboardItem {
    private final String position, name, score;
    private final boolean currentPlayer;

    public LeaderboardItem(String position, String name, String score, boolean currentPlayer) {
        this.position = position;
        this.name = name;
        this.score = score;
        this.currentPlayer = currentPlayer;
    }

    public String getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public boolean isCurrentPlayer() {
        return currentPlayer;
    }
}
