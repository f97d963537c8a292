// Stand-in for the download library's error (served by no registry): the cause of a failed download.
package a1

class a_2(val cause: Exception)
