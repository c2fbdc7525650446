package unnamed;

public class UniqueRandom {
    private int lastValue;
    /**
     * If all 10 draws repeat the previous value, that previous value is returned.
     */
    private int maxTries = 10;

    //random value in [min, max], retried so it differs from the previous one when possible
    public int randomInRange(int min, int max) {
        for (int i = 0; i < maxTries; i++) {
            // For [1, 3], Math.random() * 3 floors to 0, 1 or 2, so the result is 1, 2 or 3.
            int rand = min + (int) Math.floor(Math.random() * (max - min + 1));
            if (lastValue != rand) {
                lastValue = rand;
                break;
            }
        }
        return lastValue;
    }
}
