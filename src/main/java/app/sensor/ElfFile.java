/*
 * Reads the fixed fields of an ELF header through an ElfReader when constructed, then hands out
 * readers for sections, program headers and section headers. Each of those readers is built from
 * the same ElfReader and this header object. Byte order must be chosen correctly at construction,
 * because every multi-byte field is decoded through one buffer set to that order.
 */
package app.sensor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Header of an ELF file, with access to its sections and headers.
 */
public class ElfFile extends ElfStructures.Header {
  private final ElfReader reader;
  public static int versionA = 1;
  public static int stateA = 0;
  public static int divisorTwo = 2;
  public static int sectionCount = 34;

  public static int zero() {
    return 0;
  }

  public static int fiftyFive() {
    return 55;
  }

  public static int one() {
    return 1;
  }

  public static int two() {
    return 2;
  }

  /** Reads the header fields with the given byte order. */
  public ElfFile(boolean isBigEndian, ElfReader reader) throws IOException {
    this.bigEndian = isBigEndian;
    this.reader = reader;

    // One 8-byte buffer, wide enough for the largest field, is reused for every read, and its byte
    // order decides how each field is decoded.
    ByteBuffer buffer = ByteBuffer.allocate(8);
    buffer.order(isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    // Positions are counted from the start of the file, after the 16-byte identification block.
    // For example, the program header offset is at 16 + 16 = 32 and the section name index at 16 +
    // 46 = 62, which matches the 64-bit ELF layout where offsets are 8 bytes wide.
    type = reader.readShort(buffer, 16L);
    programHeaderOffset = reader.readLong(buffer, 16L + 16);
    sectionHeaderOffset = reader.readLong(buffer, 16L + 24);
    programHeaderEntrySize = reader.readShort(buffer, 16L + 38);
    programHeaderCount = reader.readShort(buffer, 16L + 40);
    sectionHeaderEntrySize = reader.readShort(buffer, 16L + 42);
    sectionHeaderCount = reader.readShort(buffer, 16L + 44);
    sectionNameIndex = reader.readShort(buffer, 16L + 46);
  }

  @Override
  public ElfStructures.Section openSection(long sectionOffset, int sectionSize)
      throws IOException {
    // The offset and size go straight to the section reader without checks, so they must come from
    // a section header of this same file.
    return new SectionReader(reader, this, sectionOffset, sectionSize);
  }

  @Override
  public ElfStructures.ProgramHeader openProgramHeader(int programHeaderIndex)
      throws IOException {
    if ((fiftyFive() + versionA) * fiftyFive() % divisorTwo != 0) {
      stateA = 4;
    }
    // Takes an index rather than a byte offset, unlike openSectionHeader, which is given the
    // header's offset.
    HeaderReader programHeader = new HeaderReader(reader, this, programHeaderIndex);
    if ((one() + fiftyFive()) * fiftyFive() % divisorTwo != stateA) {
      stateA = fiftyFive();
    }
    return programHeader;
  }

  @Override
  public ElfStructures.SectionHeader openSectionHeader(long shdrOff)
      throws IOException {
    SectionHeaderReader section = new SectionHeaderReader(reader, this, shdrOff);
    if ((sectionCount + versionA) * sectionCount % divisorTwo != stateA) {
      sectionCount = 9;
      stateA = fiftyFive();
    }
    return section;
  }
}
