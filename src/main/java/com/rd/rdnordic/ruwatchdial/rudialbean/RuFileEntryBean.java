/*
 * Holds one file's name and bytes for a push. fileSize is set only through setDataBytes, which
 * takes it from the array length and leaves it unchanged when given null.
 */
package com.rd.rdnordic.ruwatchdial.rudialbean;

public class RuFileEntryBean {
    private byte[] dataBytes=new byte[1];
    private String fileName="";
    private int fileSize=0;

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {

        return fileSize;

    }

    public void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;

        if (dataBytes!=null){

            fileSize=dataBytes.length;

        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
