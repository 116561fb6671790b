// Stand-in for the host platform: marks a plug-in that takes uploads; no upload is made here.
package kd.bos.form.control.events;

public interface UploadListener {
}
