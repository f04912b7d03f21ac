package com.belnoro.database;

import java.io.Serializable;
import java.util.Date;

/**
 * A user profile. tipo: 1 automovel, 2 a pe, 3 bicicleta (see DialogTipo).
 */
public class Perfil implements Serializable {

    private Long _id;
    private String nome;
    private Integer tipo;
    private Float consumo;
    private Integer altura;
    private Integer peso;
    // The creation dialogs never set it, so a new profile is dated now.
    private Date dataCriacao = new Date();

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Float getConsumo() {
        return consumo;
    }

    public void setConsumo(Float consumo) {
        this.consumo = consumo;
    }

    public Integer getAltura() {
        return altura;
    }

    public void setAltura(Integer altura) {
        this.altura = altura;
    }

    public Integer getPeso() {
        return peso;
    }

    public void setPeso(Integer peso) {
        this.peso = peso;
    }

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    /**
     * DialogList shows profiles through an ArrayAdapter, which shows this text.
     */
    public String toString() {
        return nome;
    }
}
