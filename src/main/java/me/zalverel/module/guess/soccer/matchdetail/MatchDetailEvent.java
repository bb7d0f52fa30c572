/*
 * Declares an empty class with no fields, so an instance carries no data beyond its type.
 */
package me.zalverel.module.guess.soccer.matchdetail;

public class MatchDetailEvent {

    public MatchDetailEvent() {

    }
}
