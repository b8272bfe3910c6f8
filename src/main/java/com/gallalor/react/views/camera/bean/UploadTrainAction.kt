package com.gallalor.react.views.camera.bean

/**
 * Plain data holder; consume, duration and difficulty are carried as text, not numbers.
 */
data class UploadTrainAction(
    var actionName:String,
    var actionNum:Long,
    var consume:String, //消耗卡路里/Kcal
    var duration:String, //时长/分
    var motto:String, //格言
    var author:String, //作者
    var recordType:Int, //是否创建动作，0创建，1不创建
    var grade:Int,//完成度，100完成
    var differentiate:Int, //1优秀；2良好；3推荐；4较差
    var difficulty:String, //强度等级，1/2/3/4
    var target:String, //组间锻炼目标
    var recordImg:String //动作封面图URL
    )
