// Stand-in for the download library's completion listener (served by no registry).
package v1

interface a_2 {
    fun a(pError: a1.a_2)

    fun b()
}
