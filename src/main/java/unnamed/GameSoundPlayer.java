/*
 * Chooses the sound id for each blackjack event and hands it to the inherited playAnimation, so
 * AnimationSoundPlayer's disabled flag and sequencing apply. Events with several recorded lines
 * add an offset from UniqueRandom to a base id to pick among neighbouring ids. For example,
 * playBust adds randomInRange(0, 3) to 65565, and TableLoader's table keys 65565 to 65568 to bust
 * and too-many clips.
 */
package unnamed;

import com.brisaro.offlineblackjack.model.Score;

public class GameSoundPlayer extends AnimationSoundPlayer {
    public GameSoundPlayer(SoundPlayer soundPlayer) {
        super(soundPlayer);
    }

    public void playDoubleDown() {
        playAnimation(random.randomInRange(0, 1) + 65579);
    }

    public void playBust() {
        playAnimation(random.randomInRange(0, 3) + 65565);
    }

    /**
     * Either value at 21 plays 65557. Equal values, or a second value over 21, speak first_value +
     * 65536, but only below 21: 16 gives 65552, card16 in TableLoader's table. Otherwise a first
     * value under 7 adds 65558, so 4 gives 65562, fourorfourteen_01. An id with no loaded sound
     * plays nothing.
     */
    public void playScore(Score score) {

        if (score.first_value == 21 || score.second_value == 21) {
            playAnimation(65557);
        } else if (score.first_value == score.second_value || score.second_value >= 21) {
            if (score.first_value < 21) {
                playAnimation(score.first_value + 65536);
            }
        } else if (score.first_value < 7) {
            playAnimation(score.first_value + 65558);
        } else if (score.first_value < 21 && score.second_value < 21) {
            // soft hand: "soft" voice followed by the higher value
            playAnimations(65586, score.second_value + 65536);
        }
    }

    public void playSplit(boolean secondTime) {
        if (secondTime) {
            playAnimation(65578);
        } else {
            playAnimation(random.randomInRange(0, 1) + 65576);
        }
    }

    public void playBlackjack() {
        playAnimation(random.randomInRange(0, 1) + 65587);
    }

    public void playHouseBlackjack() {
        playAnimation(65583);
    }

    public void playDealerBusted() {
        playAnimation(random.randomInRange(0, 1) + 65581);
    }

    public void playYouLose() {
        playAnimation(random.randomInRange(0, 1) + 65573);
    }

    public void playWin() {
        playAnimation(random.randomInRange(0, 3) + 65569);
    }

    public void playPush() {
        playAnimation(random.randomInRange(0, 1) + 65584);
    }

    public void playInsurance() {
        playAnimation(65589);
    }

    public void playCongratulations() {
        playAnimation(65590);
    }

    public void playInsurancePays() {
        playAnimation(65591);
    }

    public void playOutOfChips() {
        playAnimation(random.randomInRange(0, 1) + 56);
    }

    public void playHouseWins() {
        playAnimation(random.randomInRange(0, 1) + 84);
    }
}
