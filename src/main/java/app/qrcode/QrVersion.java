/*
 * Holds a fixed table of thirty symbol versions. Each entry pairs symbol dimensions and data
 * region dimensions with an error-correction block layout, and the constructor derives the total
 * codeword count from that layout. Entries 1 to 24 are square, with equal rows and columns, and
 * entries 25 to 30 are rectangular. The table is built once during static initialization, all
 * fields are final, and toString prints only the version number.
 */
package app.qrcode;

import app.codec.ObjectHolder;
import app.codewords.BlockSpec;

public final class QrVersion {
    /**
     * Entries are in order, so VERSIONS[n - 1] has versionNumber n. Entry 24 is the only one whose
     * ObjectHolder is built from two BlockSpecs rather than a number and one BlockSpec, giving it
     * two block groups.
     */
    public static final QrVersion[] VERSIONS = {new QrVersion(1, 10, 10, 8, 8, new ObjectHolder(5, new BlockSpec(1, 3, 2))), new QrVersion(2, 12, 12, 10, 10, new ObjectHolder(7, new BlockSpec(1, 5, 2))), new QrVersion(3, 14, 14, 12, 12, new ObjectHolder(10, new BlockSpec(1, 8, 2))), new QrVersion(4, 16, 16, 14, 14, new ObjectHolder(12, new BlockSpec(1, 12, 2))), new QrVersion(5, 18, 18, 16, 16, new ObjectHolder(14, new BlockSpec(1, 18, 2))), new QrVersion(6, 20, 20, 18, 18, new ObjectHolder(18, new BlockSpec(1, 22, 2))), new QrVersion(7, 22, 22, 20, 20, new ObjectHolder(20, new BlockSpec(1, 30, 2))), new QrVersion(8, 24, 24, 22, 22, new ObjectHolder(24, new BlockSpec(1, 36, 2))), new QrVersion(9, 26, 26, 24, 24, new ObjectHolder(28, new BlockSpec(1, 44, 2))), new QrVersion(10, 32, 32, 14, 14, new ObjectHolder(36, new BlockSpec(1, 62, 2))), new QrVersion(11, 36, 36, 16, 16, new ObjectHolder(42, new BlockSpec(1, 86, 2))), new QrVersion(12, 40, 40, 18, 18, new ObjectHolder(48, new BlockSpec(1, 114, 2))), new QrVersion(13, 44, 44, 20, 20, new ObjectHolder(56, new BlockSpec(1, 144, 2))), new QrVersion(14, 48, 48, 22, 22, new ObjectHolder(68, new BlockSpec(1, 174, 2))), new QrVersion(15, 52, 52, 24, 24, new ObjectHolder(42, new BlockSpec(2, 102, 2))), new QrVersion(16, 64, 64, 14, 14, new ObjectHolder(56, new BlockSpec(2, 140, 2))), new QrVersion(17, 72, 72, 16, 16, new ObjectHolder(36, new BlockSpec(4, 92, 2))), new QrVersion(18, 80, 80, 18, 18, new ObjectHolder(48, new BlockSpec(4, 114, 2))), new QrVersion(19, 88, 88, 20, 20, new ObjectHolder(56, new BlockSpec(4, 144, 2))), new QrVersion(20, 96, 96, 22, 22, new ObjectHolder(68, new BlockSpec(4, 174, 2))), new QrVersion(21, 104, 104, 24, 24, new ObjectHolder(56, new BlockSpec(6, 136, 2))), new QrVersion(22, 120, 120, 18, 18, new ObjectHolder(68, new BlockSpec(6, 175, 2))), new QrVersion(23, 132, 132, 20, 20, new ObjectHolder(62, new BlockSpec(8, 163, 2))), new QrVersion(24, 144, 144, 22, 22, new ObjectHolder(new BlockSpec(8, 156, 2), new BlockSpec(2, 155, 2))), new QrVersion(25, 8, 18, 6, 16, new ObjectHolder(7, new BlockSpec(1, 5, 2))), new QrVersion(26, 8, 32, 6, 14, new ObjectHolder(11, new BlockSpec(1, 10, 2))), new QrVersion(27, 12, 26, 10, 24, new ObjectHolder(14, new BlockSpec(1, 16, 2))), new QrVersion(28, 12, 36, 10, 16, new ObjectHolder(18, new BlockSpec(1, 22, 2))), new QrVersion(29, 16, 36, 14, 16, new ObjectHolder(24, new BlockSpec(1, 32, 2))), new QrVersion(30, 16, 48, 14, 22, new ObjectHolder(28, new BlockSpec(1, 49, 2)))};
    public final int versionNumber;
    public final int symbolSizeRows;
    public final int symbolSizeColumns;
    public final int dataRegionSizeRows;
    public final int dataRegionSizeColumns;
    public final ObjectHolder ecBlocks;
    /**
     * Computed once in the constructor from ecBlocks and never recomputed.
     */
    public final int totalCodewords;

    public QrVersion(int versionNumber, int symbolSizeRows, int symbolSizeColumns, int dataRegionSizeRows, int dataRegionSizeColumns, ObjectHolder ecBlocks) {
        this.versionNumber = versionNumber;
        this.symbolSizeRows = symbolSizeRows;
        this.symbolSizeColumns = symbolSizeColumns;
        this.dataRegionSizeRows = dataRegionSizeRows;
        this.dataRegionSizeColumns = dataRegionSizeColumns;
        this.ecBlocks = ecBlocks;
        // Each block contributes its data codewords plus the shared error-correction codewords.
        int i = 0;
        // ecBlocks.data must hold a BlockSpec array, or the cast throws ClassCastException.
        for (BlockSpec block : (BlockSpec[]) ecBlocks.data) {
            int count = block.count;
            // Example: one block with count 1 and 3 data codewords under an ecBlocks.count of 5
            // adds (3 + 5) * 1 = 8; a second group is summed the same way.
            i += (block.dataCodewords + ecBlocks.count) * count;
        }
        this.totalCodewords = i;
    }

    @Override
    public final String toString() {
        // Prints only the version number, e.g. "7", without any of the sizes.
        return String.valueOf(this.versionNumber);
    }
}
