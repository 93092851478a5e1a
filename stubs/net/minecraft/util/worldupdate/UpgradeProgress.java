// Stand-in for Minecraft 26.1's world upgrade progress: counts the file-fix operations.
package net.minecraft.util.worldupdate;

public class UpgradeProgress {
    public record FileFixStats(int finishedOperations, int totalOperations) {
        public float getProgress() {
            return totalOperations == 0 ? 0.0F : (float) finishedOperations / totalOperations;
        }
    }

    private volatile FileFixStats totalFileFixStats = new FileFixStats(0, 0);

    public FileFixStats getTotalFileFixStats() {
        return totalFileFixStats;
    }

    public void setTotalFileFixStats(FileFixStats stats) {
        totalFileFixStats = stats;
    }
}
